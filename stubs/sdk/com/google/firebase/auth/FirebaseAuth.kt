// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth). Sign-in with an OAuth provider can't
// reach Google or the provider here, so it answers at once for one fixed test account per provider, set up with
// system properties (<p> is the provider id without ".com", e.g. "apple"):
//   firebase.auth.<p>.uid (default "<p>-1001"), firebase.auth.<p>.email (default "<p>-1001@example.com"),
//   firebase.auth.<p>.name (default "<p> tester").
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {
    /** A sign-in still running from an earlier activity; the stand-in's sign-ins finish at once, so there is none. */
    val pendingAuthResult: Task<AuthResult>?
        get() = null

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val p = provider.providerId.removeSuffix(".com")
        val account = FirebaseUser(
            System.getProperty("firebase.auth.$p.uid", "$p-1001"),
            System.getProperty("firebase.auth.$p.email", "$p-1001@example.com"),
            System.getProperty("firebase.auth.$p.name", "$p tester")
        )
        return Tasks.forResult<AuthResult>(object : AuthResult {
            override val user: FirebaseUser = account
            override fun toString() = "AuthResult(user=$account)"
        })
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

interface AuthResult {
    val user: FirebaseUser?
}

data class FirebaseUser(val uid: String, val email: String?, val displayName: String?)
