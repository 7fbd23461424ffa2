package com.pritelor.ui.services.view

import com.pritelor.ui.services.domain.UseCase

/** Resolves themes for the screens through the use case. */
class Presenter(val useCase: UseCase)
