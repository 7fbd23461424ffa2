package com.pritelor.ui.services.data.remote

/** The theme server's API. */
interface RemoteApi
