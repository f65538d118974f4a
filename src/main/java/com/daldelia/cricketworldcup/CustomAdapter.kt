/*
 * Binds an array of cricket matches to list rows and lets the user turn a reminder alarm on or off
 * for each match. getView parses each match's GMT timestamp and shows its date and time. As a side
 * effect it copies the local year, month, day, hour and minute into match.matchTimeDetail, and the
 * reminder click handler reads those fields later. Whether a reminder is set is kept as a boolean
 * in the "MyPrefs" SharedPreferences under the match's unique_id. The same unique_id is the
 * PendingIntent request code that links startAlarm and cancelAlarm. The title and message fields
 * are shared by all rows and are filled just before each alarm is created.
 */
package com.daldelia.cricketworldcup

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.google.firebase.analytics.FirebaseAnalytics

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.DATE
import java.util.Calendar.DAY_OF_WEEK
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Calendar.getInstance
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The Context must be an Activity, since the alarm code casts it to one. venuesList is read at the
 * same position as matchList, so it needs at least as many entries.
 */
class CustomAdapter(context: Context, val matchList: Array<Match>, val venuesList:Array<String>): BaseAdapter() {

    /**
     * Returns true only when cellDate lies strictly after the current instant, because compareTo
     * is negative when now is earlier.
     */
    fun validateDate(cellDate: Date?): Boolean {

        val currentDate = Date()

        val cmp = currentDate.compareTo(cellDate)


        val isDateAfterCurrentDate = cmp < 0

        return isDateAfterCurrentDate
    }

    /**
     * Parses text of the form year-month-dayThour:minute:second.millis followed by a literal Z,
     * read as GMT; any parse failure returns null instead of throwing.
     */
    fun String.getDateWithServerTimeStamp(): Date? {

        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        dateFormat.timeZone = TimeZone.getTimeZone("GMT")


        try {

            return dateFormat.parse(this)

        } catch (e: Throwable) {

        }

        return null
    }

    /**
     * Builds a label of two-digit day, locale short month name, four-digit year and locale weekday
     * name. It also records the year, zero-based month and day in matchTimeDetail for the alarm.
     * The calendar uses the device's default time zone, so a 23:30 GMT start on a device at GMT+2
     * is reported on the next day.
     */
    fun Date?.getDateStringFromDateForMatch(match: Match): String? {

        val cal = getInstance()
        cal.time = this

        val dayOfMonth = cal.get(DATE)
        val dayOfWeek = cal.get(DAY_OF_WEEK)
        val month = cal.get(MONTH)
        val year = cal.get(YEAR)

        var returnString = ""

        val monthExtension: String
        val dayHeader: String
        val yearString:String = year.toString()


        // A missing detail object is seeded with -1 in every field before the parts are written.
        if(match.matchTimeDetail == null){
            match.matchTimeDetail = MatchTime(-1,-1,-1,-1,-1,-1)
        }

        match.matchTimeDetail.year = year
        match.matchTimeDetail.month = month
        match.matchTimeDetail.date = dayOfMonth


        val text = dayOfMonth.toString()

        // Pads single-digit days, so day 7 becomes "07" while day 12 stays "12".
        if (dayOfMonth < 10) {
            dayHeader = String.format("0$text")
        } else {
            dayHeader = String.format(text)
        }


        // MONTH is zero-based, matching the shortMonths index. DAY_OF_WEEK starts at 1 for Sunday,
        // matching the weekdays array, whose index 0 is empty.
        monthExtension = DateFormatSymbols(Locale.getDefault()).shortMonths[month]

        returnString = dayHeader + "-" + monthExtension + "-" + yearString +
                " " + DateFormatSymbols(Locale.getDefault()).weekdays[dayOfWeek]

        return returnString
    }


    private val mContext: Context
    private var mNotificationHelper: NotificationHelper

    /**
     * Initializers run top to bottom, so this block must stay above the one that opens
     * sharedPreferences with mContext.
     */
    init {
        mContext = context
        mNotificationHelper = NotificationHelper(mContext)
    }

    /**
     * Every position yields the same placeholder; rows read matchList directly instead of going
     * through this method.
     */
    override fun getItem(position: Int): Any {
        return "RANDOM"
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private val MYPREFERENCES = "MyPrefs"

    lateinit var sharedPreferences: SharedPreferences

    init {
        sharedPreferences = mContext.getSharedPreferences(MYPREFERENCES, Context.MODE_PRIVATE)
    }


    /**
     * Formats the local hour unpadded and the minute padded to two digits, so 9 and 5 become "9:05
     * HRS". It also stores the hour and minute, with second 0, in matchTimeDetail for the alarm.
     */
    fun Date?.getTimeStringFromDateForMatch(match: Match): String? {

        val cal = getInstance()
        cal.time = this

        val hour = cal.get(HOUR_OF_DAY)
        var hourString = hour.toString()

        val minute = cal.get(MINUTE)
        var minuteString = minute.toString()


        if(minute<10){minuteString = "0" + minuteString}

        if(match.matchTimeDetail == null){
            match.matchTimeDetail = MatchTime(-1,-1,-1,-1,-1,-1)
        }

        match.matchTimeDetail.hour = hour
        match.matchTimeDetail.minute = minute
        match.matchTimeDetail.second = 0


        return "$hourString:$minuteString HRS"
    }

    /**
     * Inflates a fresh row on every call rather than reusing view, then fills it from matchList
     * and venuesList at position i.
     */
    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {

        //get view for row item

        val layoutInflater = LayoutInflater.from(mContext)
        val mView = layoutInflater.inflate(R.layout.row_main, viewGroup, false)


        mView.setOnClickListener(object : View.OnClickListener{

            override fun onClick(p0: View?) {


                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
                val params = Bundle()
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Row Tap")
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Row Tapped")
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Row Tapped")
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
            }
        })


        val matchNumberTextView =  mView.findViewById(R.id.matchNumber_textView) as TextView
        val dateTextView =  mView.findViewById(R.id.date_textView) as TextView
        val locationTextView =  mView.findViewById(R.id.location_textView) as TextView
        val timeTextView =  mView.findViewById(R.id.time_textView) as TextView
        val teamTextView =  mView.findViewById(R.id.team_textView) as TextView
        val resultTextView =  mView.findViewById(R.id.result_textView) as TextView


        // Hidden by default and shown only when the match has a non-empty result.
        resultTextView.visibility = View.GONE


        val match = matchList.get(i)

        val result = match.result

        if(result.isNotEmpty()){


            resultTextView.visibility = View.VISIBLE
            resultTextView.text = result



        }



        // ODI rows are numbered by position, so position 0 shows "Match 1"; any other type shows
        // the type text instead. The reminder listener also uses this label for the notification
        // title.
        var matchIndexString = "Match " + (i+1)

        val matchType = match.type



        if(!matchType.equals("ODI")){

            matchIndexString = matchType
        }


        val dateString = match.dateTimeGMT

        val date = dateString.getDateWithServerTimeStamp()

        matchNumberTextView.text = matchIndexString
        // Besides returning labels, these two calls fill match.matchTimeDetail, which the reminder
        // listener reads when the button is clicked.
        dateTextView.text = date.getDateStringFromDateForMatch(match)
        teamTextView.text = match.team1 + " - " + match.team2
        timeTextView.text =  date.getTimeStringFromDateForMatch(match)
        locationTextView.text = venuesList.get(i)


        val reminderButton = mView.findViewById(R.id.reminder_button) as Button

        reminderButton.alpha = 1f

        // Only future matches get an enabled button. The alpha set here can be replaced by the
        // reminder-state branch below.
        if(validateDate(date)){

            //go for button
            reminderButton.isEnabled = true
            reminderButton.alpha = 1f
        }else{
            reminderButton.alpha = 0.5f
            reminderButton.isEnabled = false
        }





        // The label follows the stored reminder flag, and a missing key counts as no reminder.
        if(!sharedPreferences.getBoolean(match.unique_id.toString(), false)){

            Log.e("tag1","shared true")

            reminderButton.text = "ADD REMINDER"

            reminderButton.alpha = 1f

        }else{


            Log.e("tag2","shared false")
            reminderButton.text = "CANCEL REMINDER"

            reminderButton.alpha = 0.75f

        }





        reminderButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {





                // The flag is read again at click time rather than taken from binding, so the
                // toggle follows whatever was last stored.
                val matchFlag = sharedPreferences.getBoolean(match.unique_id.toString(), false)

                val trueState = 100

                val falseState = 101


                // Flips the stored flag. The button is tagged 100 when a reminder is being removed
                // and 101 when one is being added, and that tag then picks cancel or create below.
                if(matchFlag){

                    Log.e("tag1","shared true")

                    reminderButton.text = "ADD REMINDER"

                    reminderButton.alpha = 1f

                    reminderButton.tag = trueState

                    sharedPreferences.edit {
                        it.putBoolean(match.unique_id.toString(), false)}



                }else{

                    Log.e("tag2","shared false")
                    reminderButton.text = "CANCEL REMINDER"

                    reminderButton.alpha = 0.75f

                    reminderButton.tag = falseState

                    sharedPreferences.edit {
                        it.putBoolean(match.unique_id.toString(), true)}

                }







                if(reminderButton.tag == trueState){


                    Log.e("tag3","Cancel btn Tapped")

                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Alarm Cancelled")
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Alarm Cancelled")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Alarm Cancelled")
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)


                    // The time arguments come from matchTimeDetail, which was filled when the row
                    // was bound.
                    cancelAlarm(match,match.matchTimeDetail.year,match.matchTimeDetail.month,match.matchTimeDetail.date,
                        match.matchTimeDetail.hour,match.matchTimeDetail.minute,match.matchTimeDetail.second,
                        mContext as Activity)

                }else{

                    Log.e("tag4","create btn tapped")

                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext)
                    val params = Bundle()
                    params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Alarm Added")
                    params.putString(FirebaseAnalytics.Param.ITEM_ID, "Alarm Added")
                    params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Alarm Added")
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)



                    // These shared fields must be set before createAlarmAtTime, because startAlarm
                    // copies them into the broadcast extras. For an ODI the message reuses the
                    // row's team text, giving "A - B is starting now!".
                    notificationTitle = "World Cup " + matchIndexString + "!!!"
                    if(match.type.equals("ODI")){
                        notificationMessage = teamTextView.text.toString()+" is starting now!"

                    }else{
                        notificationMessage = match.type + " is starting now!"
                    }
                    createAlarmAtTime(match,match.matchTimeDetail.year,match.matchTimeDetail.month, match.matchTimeDetail.date,
                        match.matchTimeDetail.hour,match.matchTimeDetail.minute,match.matchTimeDetail.second)

                }
            }
        })


        return mView
    }

    override fun getCount() : Int {

        return matchList.size
    }

    /**
     * Rebuilds the start time in the device's default time zone from a zero-based month, as
     * Calendar.set expects, and schedules it. mContext must be an Activity.
     */
    fun createAlarmAtTime(match: Match, year:Int, month:Int, date:Int, hour:Int, minute:Int, second:Int){

        val cal =  getInstance()

        cal.set(year,month,date,hour,minute,second)


        startAlarm(match,cal,(mContext as Activity))
    }


    private lateinit var notificationMessage: String
    private lateinit var notificationTitle : String



    /**
     * Schedules a wall-clock alarm that wakes the device and broadcasts to AlertReceiver, with the
     * current title and message as extras. The request code is match.unique_id, so each match has
     * one alarm slot.
     */
    fun startAlarm(match:Match,calendar : Calendar, activity: Activity) {

        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(mContext, AlertReceiver::class.java)


        intent.putExtra("notificationTitle", notificationTitle)
        intent.putExtra("notificationMessage", notificationMessage)

        val pendingIntent = PendingIntent.getBroadcast(activity, match.unique_id, intent, 0)

        alarmManager[AlarmManager.RTC_WAKEUP, calendar.timeInMillis] = pendingIntent
    }

    /**
     * AlarmManager finds the alarm through an equivalent PendingIntent. The same receiver class
     * and request code unique_id therefore identify the alarm that startAlarm set, and extras play
     * no part in that match.
     */
    fun cancelAlarm(match:Match,year:Int, month:Int, date:Int, hour:Int, minute:Int, second:Int, activity: Activity) {

        val cal =  getInstance()

        cal.set(year,month,date,hour,minute,second)


        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(mContext, AlertReceiver::class.java)

        val pendingIntent = PendingIntent.getBroadcast(activity, match.unique_id, intent, 0);


        alarmManager.cancel(pendingIntent)


    }
    /**
     * Runs operation on a fresh editor and saves with apply, which writes asynchronously. The
     * edit() call inside resolves to the member SharedPreferences.edit(), while calls that pass a
     * lambda reach this extension.
     */
    private inline fun SharedPreferences.edit(operation: (
        SharedPreferences.Editor
    ) -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }
}
