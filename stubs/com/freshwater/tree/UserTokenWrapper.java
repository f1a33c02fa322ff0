// Stand-in for the monitors tree library (not served): the user token passed to its repository.
package com.freshwater.tree;

public interface UserTokenWrapper
{
}
