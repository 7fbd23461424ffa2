package com.xomodigital.azimov.common

/** One section of a detail screen, made by a section provider. */
interface DetailSection
