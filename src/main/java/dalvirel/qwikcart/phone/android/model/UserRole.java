/*
 * Lists the roles a User can hold, each with a fixed integer returned by getValue; User.isManager
 * looks for Manager.
 */
package dalvirel.qwikcart.phone.android.model;

import dalvirel.qwikcart.phone.android.infrastructure.BaseIntEnum;

public enum UserRole implements BaseIntEnum

{

    Standard(0),

    Manager(1);

    private int value;

    private UserRole(int value)

    {

        this.value = value;

    }

    public int getValue()

    {

        return this.value;
    }

}
