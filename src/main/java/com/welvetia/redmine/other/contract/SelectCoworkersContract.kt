package com.welvetia.redmine.other.contract

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.welvetia.redmine.view.activity.CoworkersActivity

/**
 * Opens the watchers of an issue (input: issue id, project id); gives back the ids of the chosen
 * people, null when the screen was left without confirming.
 */
class SelectCoworkersContract : ActivityResultContract<Pair<String?, String?>, IntArray?>() {
    override fun createIntent(context: Context, input: Pair<String?, String?>): Intent {
        return CoworkersActivity.createIntent(context, input.first, input.second)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): IntArray? {
        if (resultCode != Activity.RESULT_OK) return null
        return intent?.getStringArrayExtra("bundle_ids")?.mapNotNull { it.toIntOrNull() }?.toIntArray()
    }
}
