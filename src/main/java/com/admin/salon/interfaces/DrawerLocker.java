/*
 * Lets a fragment enable or lock the navigation drawer of its host activity.
 */
package com.admin.salon.interfaces;

public interface DrawerLocker {
     void setDrawerEnabled(boolean enabled);
}
