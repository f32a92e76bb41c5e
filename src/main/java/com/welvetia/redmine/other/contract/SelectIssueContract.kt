package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.welvetia.redmine.view.activity.SelectIssueActivity

/**
 * Picks an issue of the project with this id; gives back the picked issue id, or an empty string
 * when nothing was picked.
 */
class SelectIssueContract : ActivityResultContract<String, String>() {
    override fun createIntent(context: Context, input: String): Intent {
        return SelectIssueActivity.createIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String {
        return if (resultCode == Activity.RESULT_OK) intent?.getStringExtra("bundle_issue_id") ?: "" else ""
    }
}
