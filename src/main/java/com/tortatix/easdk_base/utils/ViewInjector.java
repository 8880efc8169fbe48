package com.tortatix.easdk_base.utils;

import android.view.View;

import com.tortatix.easdk_base.annotaion.ViewMapping;
import com.tortatix.easdk_base.annotaion.ViewMappingLimit;

import java.lang.reflect.Field;

/**
 * Fills the @ViewMapping fields of a screen with the views found under root. Fields of the
 * target's class and of its superclasses are filled; the walk stops at a class marked
 * @ViewMappingLimit (that class and its superclasses are left alone) or at a framework class.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        String packageName = root.getContext().getPackageName();
        Class<?> clazz = target.getClass();
        while (clazz != null && !clazz.isAnnotationPresent(ViewMappingLimit.class) && !isFrameworkClass(clazz)) {
            for (Field field : clazz.getDeclaredFields()) {
                ViewMapping mapping = field.getAnnotation(ViewMapping.class);
                if (mapping == null) {
                    continue;
                }
                int id = root.getResources().getIdentifier(mapping.str_ID(), mapping.type(), packageName);
                View view = id == 0 ? null : root.findViewById(id);
                if (view == null) {
                    LogUtils.warn("ViewInjector---no view " + mapping.type() + "/" + mapping.str_ID()
                            + " for " + clazz.getSimpleName() + "." + field.getName());
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.");
    }
}
