package com.pritelor.ui.services.data

import com.pritelor.ui.services.data.prefs.PreferenceStore
import com.pritelor.ui.services.data.prefs.PreferenceWriter
import com.pritelor.ui.services.data.remote.RemoteApi

/** Theme information from the theme server, cached by the writer, its version kept by the store. */
class ApiRepository(val remoteApi: RemoteApi, val cache: PreferenceWriter, val versionStore: PreferenceStore)
