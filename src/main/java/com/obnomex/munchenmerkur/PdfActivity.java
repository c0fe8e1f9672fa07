package com.obnomex.munchenmerkur;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.obnomex.p4p.model.Document;

/**
 * The PDF reader of a downloaded issue.
 */
public class PdfActivity extends AppCompatActivity {

    /** Opens the document, at the given article when one is given. */
    public static Intent createIntent(Context context, Document document, String articleId) {
        return new Intent(context, PdfActivity.class).putExtra("issueId", document.getId()).putExtra("articleId", articleId);
    }
}
