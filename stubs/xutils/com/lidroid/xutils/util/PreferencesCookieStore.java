// Stand-in for xUtils' PreferencesCookieStore: BaseActivity only declares a field of this type.
package com.lidroid.xutils.util;

public class PreferencesCookieStore {
}
