// Stand-in for the maker's util library: shares by mail.
package com.obnomex.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

public class ShareUtil {

    /** Throws ActivityNotFoundException without a mail app. */
    public static void sendMail(Context context, String subject, String htmlBody, Uri attachment) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody)));
    }
}
