// Stand-in for the social sign-in library's detailed Facebook profile.
package com.github.gorbin.asne.facebook;

import com.github.gorbin.asne.core.persons.SocialPerson;

public class FacebookPerson extends SocialPerson {

    public String firstName;
    public String lastName;
    public String gender;
    /** MM/dd/yyyy */
    public String birthday;
}
