package com.gartenix.letar.utils

import java.util.Locale

/** Player times: seconds as "mm:ss", or "h:mm:ss" from one hour on. */
class TimeFormatUtil {

    companion object {

        fun formatTime(seconds: Int): String {
            val total = if (seconds < 0) 0 else seconds
            val hours = total / 3600
            val minutes = total % 3600 / 60
            val secs = total % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, secs)
            }
        }
    }
}
