/*
 * Shows a modal popup that turns a score-event response into a title line and an HTML-formatted
 * score body. A caller builds the dialog through the companion factory, which keeps the response
 * in a companion field. When the view is created, setupView reads that field to fill the text,
 * starts a bell-shaking animation and begins observing a shared colour value to tint the open-link
 * button. In onStart the window is made non-cancelable, so only the three click handlers in
 * setupView close the popup.
 */
package com.ralnerel.ralnerel_notification.ui.dialogs

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.text.HtmlCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.ralnerel.ralnerel_notification.NotificationData
import com.ralnerel.ralnerel_notification.R
import com.ralnerel.ralnerel_notification.ScoreEventResponse
import com.ralnerel.ralnerel_notification.databinding.NotificationScoreEventPopupBinding
import com.ralnerel.ralnerel_notification.network.models.PushNotificationData
import com.ralnerel.ralnerel_notification.network.models.SegmentedPushResponse
import com.ralnerel.ralnerel_notification.utils.Utils
import com.google.common.base.CaseFormat

/**
 * The fragment's own arguments hold only the app name; the event data comes from the companion
 * field shared by every instance.
 */
class ScoreEventNotificationDialog : DialogFragment() {

    /**
     * Assigned in onCreateView, so it may only be read from onViewCreated onward.
     */
    private lateinit var dataBind: NotificationScoreEventPopupBinding

    companion object {
        private const val PUSH_APP_NAME = "PUSH_APP_NAME"
        const val TAG = "ScoreEventNotificationDialog"
        /**
         * Shared by every instance, so the most recent newInstanceScoreEvent call decides what any
         * dialog displays. If it is null, the title and body keep their layout text.
         */
        private var scoreEventResponse: ScoreEventResponse? = null

        @JvmStatic
        fun newInstance(
            appName: String,
            segmentedPushData: SegmentedPushResponse? = null
        ): ScoreEventNotificationDialog {
            val bundle = Bundle()
            bundle.putString(PUSH_APP_NAME, appName)
            val scoreEventNotificationDialog = ScoreEventNotificationDialog()
            scoreEventNotificationDialog.arguments = bundle
            return scoreEventNotificationDialog
        }

        @JvmStatic
        fun newInstanceScoreEvent(
            appName: String,
            scoreEventResponseData: ScoreEventResponse? = null
        ): ScoreEventNotificationDialog {
            val bundle = Bundle()
            bundle.putString(PUSH_APP_NAME, appName)
            // This must run before the dialog's view is created, because setupView reads the field
            // at that point and not at construction.
            scoreEventResponse = scoreEventResponseData
            val scoreEventNotificationDialog = ScoreEventNotificationDialog()
            scoreEventNotificationDialog.arguments = bundle
            return scoreEventNotificationDialog
        }
    }

    /**
     * Declares a link-click callback that takes PushNotificationData.
     */
    interface OnOpenLinkClickListener {
        fun onLinkClick(pushNotificationData: PushNotificationData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        dataBind = DataBindingUtil.inflate(
            inflater,
            R.layout.notification_score_event_popup,
            null,
            false
        )
        return dataBind.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // With this off, back presses and outside touches do not dismiss the dialog, which
            // leaves the close, open-link and title taps as the ways out.
            it.setCancelable(false)
            it.window?.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            it.window?.setGravity(Gravity.CENTER)
            // Sets a semi-transparent black backdrop inset 20 px on the left and right, so the
            // full-width window keeps a margin at each side.
            it.window?.setBackgroundDrawable(
                InsetDrawable(ColorDrawable(Color.parseColor("#CC000000")), 20, 0, 20, 0)
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    private fun getEventName(notificationType: String): String {
        // Matching ignores case, so "goal" and "GOAL" both give "scored a Goal". Any type not
        // listed gives an empty string.
        return when {
            notificationType.equals("Goal", true) -> "scored a Goal"
            notificationType.equals("EventStart", true) -> "Match has started"
            notificationType.equals("HalfTime", true) -> "Half Time"
            notificationType.equals("EventEnd", true) -> "Match has ended"
            notificationType.equals("Set", true) -> "won a Set"
            notificationType.equals("Try", true) -> "Scored a Try"
            notificationType.equals("Conversion", true) -> "Scored a Conversion"
            notificationType.equals("DropKick", true) -> "Scored a Drop Kick"
            notificationType.equals("Penalty", true) -> "awarded a Penalty"
            notificationType.equals("YellowCard", true) -> "received a Yellow Card"
            notificationType.equals("RedCard", true) -> "received a Red Card"
            else -> ""
        }
    }

    private fun cleanUpTeamNames(team: String): String {
        // Worked example: "man-utd" becomes "man -utd". The lower-hyphen to upper-camel conversion
        // then splits at the hyphen and capitalises each part, giving "Man Utd". The inserted
        // space is what keeps the words apart after the hyphens are removed.
        val cleanedTeamName = team.replace("-", " -")
        return CaseFormat.LOWER_HYPHEN.to(CaseFormat.UPPER_CAMEL, cleanedTeamName)
    }

    private fun setupView() {

        scoreEventResponse?.apply {
            dataBind.notificationTitle.text =
                when {
                    // scoringTeam is compared without regard to case. "Home" or "Away" puts that
                    // team's name before the event phrase. Any other value shows only the phrase.
                    scoringTeam.lowercase() == "Home".lowercase() -> {
                        cleanUpTeamNames(homeTeam) + " " + getEventName(notificationType)
                    }

                    scoringTeam.lowercase() == "Away".lowercase() -> {
                        cleanUpTeamNames(awayTeam) + " " + getEventName(notificationType)
                    }

                    else -> {
                        getEventName(notificationType)
                    }
                }

            // The resource string is filled with both team names and scores, then parsed as legacy
            // HTML, so markup in the resource shows up as styled text.
            dataBind.notificationBody.text =
                HtmlCompat.fromHtml(getString(
                    R.string.score_event_body,
                    cleanUpTeamNames(homeTeam),
                    homeTeamScore,
                    cleanUpTeamNames(awayTeam),
                    awayTeamScore
                ), HtmlCompat.FROM_HTML_MODE_LEGACY)
        }

        dataBind.notificationOpenLink.setOnClickListener {
            dismissAllowingStateLoss()
        }

        dataBind.notificationClose.setOnClickListener {
            dismissAllowingStateLoss()
        }
        dataBind.notificationTitle.setOnClickListener {
            dismissAllowingStateLoss()
        }

        // One cycle rocks the bell to 8 degrees and back twice in 600 ms. A repeat count of 15
        // plays it 16 times, about 9.6 s in all.
        ObjectAnimator.ofFloat(
            dataBind.notificationBell,
            "rotation",
            0f,
            8f,
            0f,
            8f,
            0f
        ).apply {
            repeatCount = 15
            duration = 600
            start()
        }

        // Tied to the view lifecycle, so updates stop when the view is destroyed. Each new hex
        // value is passed on to recolour the button's state-list background.
        NotificationData.colourChange.observe(viewLifecycleOwner) { colorHex ->
            val myButtonBackground =
                (dataBind.notificationOpenLink.background as StateListDrawable)
            Utils.changeSolidOrStroke(myButtonBackground, colorHex, false)
        }
    }
}
