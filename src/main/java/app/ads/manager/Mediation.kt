package app.ads.manager

import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

/**
 * The receiver is unused; the result comes only from FirebaseApp.getInstance().
 */
fun Firebase.getAdManager(): FirebaseApp {
    return FirebaseApp.getInstance()
}
