/*
 * Runs the photo and profile imports, logging the user in first when LoginManager reports no
 * session. Both entry points go through runWithLogin, which runs the import on the activity still
 * alive after authentication. Each import subscribes its loader on the io scheduler and hands the
 * result to the attendee API. The subscriptions collect in one CompositeDisposable that dispose
 * clears.
 */
package com.pritelor.integration.linkedin

import android.app.Activity
import com.pritelor.integration.linkedin.profile.AttendeeProfileLoader
import com.pritelor.integration.linkedin.profile.PictureProfileLoader
import com.xomodigital.azimov.interfaces.OnFinishListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference

class LinkedInLoginFlow(
    private val importPhotoUseCase: PictureProfileLoader,
    private val importProfileUseCase: AttendeeProfileLoader,
    private val loginManager: LoginManager

) {

    /**
     * Holds every pending import so that tearDown, through dispose, can cancel them together.
     */
    protected val disposables = CompositeDisposable()

    fun startPhotoImport(attendeeApi: LinkedInAttendeeApi, activity: Activity, onFinishListener: OnFinishListener) {
        runWithLogin(attendeeApi, activity, onFinishListener) { _, finishListener ->
            disposables += importPhotoUseCase.load()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = {
                        finishListener.onFinish(false)
                    }, onSuccess = { photoFolder ->
                        attendeeApi.uploadPhotos(photoFolder, null, finishListener)
                    })
        }
    }

    fun startProfileImport(attendeeApi: LinkedInAttendeeApi, activity: Activity, onFinishListener: OnFinishListener) {
        runWithLogin(attendeeApi, activity, onFinishListener) { callingActivity, finishListener ->
            val importListener = attendeeApi.createProfileImportListener(callingActivity, finishListener)
            disposables += importProfileUseCase.load()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(onError = {
                        importListener.fail(null)
                    }, onSuccess = { profileFolder ->
                        importListener.succeed(profileFolder)
                    })
        }
    }

    /**
     * Cancels the pending imports; the flow can still start new ones.
     */
    fun dispose() {
        disposables.clear()
    }

    /**
     * When logged in, the block runs at once. Otherwise, only a FragmentActivity can start
     * login; other activities finish with false.
     */
    protected fun runWithLogin(attendeeApi: LinkedInAttendeeApi, activity: Activity, onFinishListener: OnFinishListener, block: (Activity, OnFinishListener) -> Unit) {
        if (loginManager.isLoggedIn()) {
            block(activity, onFinishListener)
        } else {
            val act = activity as? androidx.fragment.app.FragmentActivity
            if (act != null) {
                // A weak reference, so the pending login callback does not keep the activity
                // alive.
                val activityRef = WeakReference(act)
                attendeeApi.authenticate(act, object : OnFinishListener {
                    override fun onFinish(success: Boolean?) {
                        // The block runs only when success is exactly true and the activity still
                        // exists; a false or null result, or a collected activity, ends with
                        // false.
                        activityRef.get().takeIf { success == true }?.let {
                            block.invoke(it, onFinishListener)
                        } ?: onFinishListener.onFinish(false)
                    }
                })
            } else {
                onFinishListener.onFinish(false)
            }
        }
    }

    companion object
}
