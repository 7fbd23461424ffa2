/*
 * Supplies the fixed LinkedIn profile field list and the OAuth scope string; every instance
 * returns identical values.
 */
package com.pritelor.integration.linkedin

class LinkedInConfig {

    fun getProfileFields(): List<String> {
        return "first-name,last-name,picture-url,picture-urls::(original),positions:(title,company:(name)),location:(name),public-profile-url,summary,skills".split(",")
    }

    fun getScope(): String {
        return "r_emailaddress r_liteprofile w_member_social"
    }
}
