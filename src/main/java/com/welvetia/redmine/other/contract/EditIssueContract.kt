package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.welvetia.redmine.view.activity.IssueEditActivity

/**
 * Opens the editor for the issue with this id in its project; true when the issue was saved.
 */
class EditIssueContract : ActivityResultContract<Pair<String, String?>, Boolean>() {
    override fun createIntent(context: Context, input: Pair<String, String?>): Intent {
        return IssueEditActivity.createIntent(context, input.first, projectId = input.second)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}
