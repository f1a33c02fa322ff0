// Stand-in for the Remedy AR System Java API (not served): a sort order entry
package com.remedy.arsys.api;

public class SortInfo
{
}
