package com.xomodigital.azimov.details

import com.xomodigital.azimov.common.DetailView
import com.xomodigital.azimov.model.DataObject

/** The details section of a data object shown in a detail view. */
class DetailsSection(val dataObject: DataObject, val view: DetailView)
