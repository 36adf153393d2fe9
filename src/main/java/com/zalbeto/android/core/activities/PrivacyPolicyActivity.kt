/*
 * Shows the privacy policy and records the user's choice about processing personal data through
 * ZalbetoManager. Each button writes its choice and then finishes the activity. The scroll view's
 * bottom-reached listener is what enables the allow button, so allowing depends on the user
 * reaching the end of the text. Declining has no such condition in this code.
 */
package com.zalbeto.android.core.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button

import com.zalbeto.android.R
import com.zalbeto.android.core.ZalbetoManager

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)

        val allowPersonalData = findViewById<Button>(R.id.privacy_policy_allow_btn)
        val declinePersonalData = findViewById<Button>(R.id.privacy_policy_decline_btn)

        val scrollView = findViewById<InteractiveScrollView>(R.id.privacy_policy_scroll_view)

        declinePersonalData.setOnClickListener {
            // The choice is stored before finish(), so it is kept even though the screen closes
            // right away.
            ZalbetoManager.disallowProcessingOfPersonalData(this)

            finish()
        }

        allowPersonalData.setOnClickListener {
            // The same order as decline: store consent first, then close.
            ZalbetoManager.allowProcessingOfPersonalData(this)

            finish()
        }

        // The allow button becomes usable only once the policy has been scrolled to the end
        scrollView.mListener = object : InteractiveScrollView.OnBottomReachedListener {
            override fun onBottomReached() {
                allowPersonalData.isEnabled = true
            }
        }
    }
}
