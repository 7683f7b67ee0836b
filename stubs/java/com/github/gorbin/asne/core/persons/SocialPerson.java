// Stand-in for the social sign-in library's person: id, display name and email.
package com.github.gorbin.asne.core.persons;

public class SocialPerson {

    public String id;
    public String name;
    public String email;
}
