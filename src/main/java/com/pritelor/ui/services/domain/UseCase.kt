package com.pritelor.ui.services.domain

import com.pritelor.ui.services.data.ApiRepository

/** Gives a feature its theme from the repository. */
class UseCase(val repository: ApiRepository)
