/*
 * Stand-in for the social sign-in framework (com.github.gorbin.asne): a signed-in person.
 */
package com.github.gorbin.asne.core.persons;

public class SocialPerson {
    public String id;
    public String name;
    public String email;
}
