package com.pritelor.library.feature.recommendations.data

/** One recommendation (or the kind fetched): no member of it is read yet. */
class Recommendation
