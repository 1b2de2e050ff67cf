// Stand-in for the ad SDK com.master.sdknew, which no registry serves: it shows no ad.
package com.master.sdknew;

import com.master.sdknew.helper.CleanLoadListener;

public class StartClass {
	public static CleanLoadListener cleanLoadListener;
}
