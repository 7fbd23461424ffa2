/*
 * Declares no members, so implementing it adds no methods or behavior.
 */
package com.pritelor.integration.linkedin.api

interface ProfileMarker
