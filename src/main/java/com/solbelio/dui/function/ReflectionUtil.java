/*
 * Reads and writes an object's properties by name through reflection. getValue and setValue build
 * a getter or setter name from the property (underscores removed, first letter capitalized) and
 * cache the found method in FunctionCache. When the accessor cannot be found or called, they fall
 * back to the declared field. Values bound for a field's type are converted from their string form
 * for numbers, booleans, String and BigDecimal, and cast otherwise. Failures are logged through
 * DUI.
 */
package com.solbelio.dui.function;

import com.solbelio.dui.core.DUI;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ReflectionUtil {

    /**
     * 根据类型转化对应的值
     */
    private static Object getClassTypeValue(Class<?> cls, Object value) {
        try {
            if (cls == float.class || cls == Float.class) {//float
                return Float.parseFloat(value.toString());
            } else if (cls == int.class || cls == Integer.class) {// int
                return Integer.parseInt(value.toString());
            } else if (cls == short.class || cls == Short.class) {// short
                return Short.parseShort(value.toString());
            } else if (cls == byte.class || cls == Byte.class) {// byte
                return Byte.parseByte(value.toString());
            } else if (cls == double.class || cls == Double.class) {// double
                return Double.parseDouble(value.toString());
            } else if (cls == long.class || cls == Long.class) {// long
                return Long.parseLong(value.toString());
            } else if (cls == String.class) {// String
                return value.toString();
            } else if (cls == boolean.class || cls == Boolean.class) {//Boolean
                return Boolean.parseBoolean(value.toString());
            } else if (cls == BigDecimal.class) {
                return new BigDecimal(value + "");
            }
            // Any other type is only cast, so a mismatched value throws ClassCastException and
            // ends in the null above.
            return cls.cast(value);
        } catch (Exception e) {
            DUI.logWaring("----------------------------------转换为" + cls + "类型失败，请检查参数----------------------------------");
            return null;
        }
    }


    /**
     * 获取合法的方法名,因为有些系统定义的属性没有遵循标准(比如:mAllowCaptions)
     */
    private static String getMethodName(String prefix, String fieldName) {// set get 方法参数首字母大写。
        // Example: "text_color" becomes "textColor" and then "setTextColor". A name like
        // "mAllowCaptions", an 'm' followed by an uppercase letter, is appended unchanged, giving
        // "setmAllowCaptions".
        fieldName = removeLine(fieldName);
        return fieldName.charAt(0) == 'm' && Character.isUpperCase(fieldName.charAt(1)) ? prefix + fieldName : prefix + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
    }


    /**
     * 获取对象属性
     */
    private static Object getProperty(Object target, String property) {
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, so an
            // inherited field fails here.
            Field declaredField = target.getClass().getDeclaredField(property);
            declaredField.setAccessible(true);
            Object value = declaredField.get(target);
            DUI.logInfo("DUIView 反射获取属性:" + property + "成功");
            return value;
        } catch (Exception e) {
            DUI.logWaring("DUIView 反射获取属性:" + property + "失败");
        }
        DUI.logWaring("----------------------------------请手动处理属性:" + property + "----------------------------------");
        return null;
    }

    /**
     * 获取对应的值
     */
    public static Object getValue(Object target, String property) {
        String propertyGet = null;
        Object result = null;
        try {
            propertyGet = getMethodName("get", property);
            // Methods are cached under the runtime class name and getter name, so the
            // declared-method lookup runs once per class.
            Method getMethod = FunctionCache.getMethod(target, propertyGet);
            if (getMethod == null) {
                // Looks up a no-argument method declared on the runtime class only; an inherited
                // or missing getter throws and falls back to the field.
                Method declaredMethod = target.getClass().getDeclaredMethod(propertyGet);
                getMethod = FunctionCache.addMethodCache(target, propertyGet, declaredMethod);
            }
            if (getMethod != null) {
                result = getMethod.invoke(target);
                DUI.logInfo("DUIView 反射获取getter:" + propertyGet + "成功");
                return result;
            }
        } catch (Exception e) {
            DUI.logWaring("DUIView 反射获取getter:" + propertyGet + "失败");
        }
        return getProperty(target, property);
    }

    /**
     * 去除下划线
     */
    private static String removeLine(String name) {
        if (name != null && name.contains("_")) {
            // Only the letter after the first underscore is capitalized before all underscores are
            // dropped, so "hint_text_color" becomes "hintTextcolor".
            int index = name.indexOf("_") + 1;
            char upperCase = ("" + name.charAt(index)).substring(0, 1).toUpperCase().toCharArray()[0];
            // only the letter right after the underscore is capitalized
            return (name.substring(0, index) + upperCase + name.substring(index + 1)).replace("_", "");
        }
        return name;
    }

    /**
     * 修改属性值
     *
     * @param property 对象属性
     */
    private static void setProperty(Object target, String property, Object value) {
        try {
            Field declaredField = target.getClass().getDeclaredField(property);
            declaredField.setAccessible(true);
            Class objectFieldType = FunctionCache.getObjectFieldType(target, property);
            // The field's declared type drives the conversion, so a string "3" written to an int
            // field is stored as 3.
            declaredField.set(target, objectFieldType != null ? getClassTypeValue(objectFieldType, value) : value);
            DUI.logInfo("DUIView 反射修改属性:" + property + "成功");
            return;
        } catch (Exception e) {
            DUI.logWaring("DUIView 反射修改属性:" + property + "失败");
        }
        DUI.logWaring("----------------------------------请手动处理属性:" + property + "----------------------------------");
    }


    /**
     * set属性值
     */
    public static void setValue(Object target, String property, Object value) {
        Boolean fail = true;
        String propertySet = null;
        try {
            propertySet = getMethodName("set", property);
            Method setMethod = FunctionCache.getMethod(target, propertySet);
            // The setter is looked up with exactly the type of the same-named declared field, and
            // the value is converted to that type before the call.
            Class<?> type = FunctionCache.getObjectFieldType(target, property);
            if (setMethod == null) {
                Method declaredMethod = target.getClass().getDeclaredMethod(propertySet, type);
                setMethod = FunctionCache.addMethodCache(target, propertySet, declaredMethod);
            }
            if (setMethod != null) {
                setMethod.invoke(target, type != null ? getClassTypeValue(type, value) : value);
                fail = false;
            }
        } catch (Exception e) {
            DUI.logWaring("DUIView 反射获取setter:" + propertySet + "失败");
        }
        // fail stays true when the lookup or the invocation throws, and in that case the field
        // itself is written.
        if (fail) {
            setProperty(target, property, value);
        }

    }
}
