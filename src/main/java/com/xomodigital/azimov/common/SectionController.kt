package com.xomodigital.azimov.common

import com.pritelor.detail.DetailFeatureSpec

/** Decides the sections a detail view shows. */
abstract class SectionController(val view: DetailView, val feature: DetailFeatureSpec)
