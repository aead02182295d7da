// Stand-in for com.google.android.gms:play-services-plus (not served by any registry): the signed-in Person and its gender.
package com.google.android.gms.plus.model.people;

public class Person {
    private final int gender;

    public Person(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }
}
