// Stand-in for xUtils' ViewUtils (outside library not served): fills @ViewInject fields through findViewById.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject in = f.getAnnotation(ViewInject.class);
				if (in == null) {
					continue;
				}
				try {
					Object view = activity.findViewById(in.value());
					if (f.getType().isInstance(view)) { // a view of another type leaves the field unset
						f.setAccessible(true);
						f.set(activity, view);
					}
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
