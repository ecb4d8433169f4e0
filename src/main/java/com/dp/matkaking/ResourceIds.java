/*
 * Groups static resource data in nested holder classes that cannot be instantiated. Only
 * ThemeAttrs carries data, a public int array of seven fixed values; the lettered groups declare
 * no members. Valid indexes into attrValues are 0 to 6.
 */
package com.dp.matkaking;

public final class ResourceIds {

    /**
     * Private constructors here and in each nested class block instantiation, so everything is
     * reached statically.
     */
    private ResourceIds() {
    }

    public static final class ResourceGroupA {
        private ResourceGroupA() { }
    }

    public static final class ResourceGroupB {
        private ResourceGroupB() { }
    }

    public static final class ResourceGroupC {
        private ResourceGroupC() { }
    }

    public static final class ResourceGroupD {
        private ResourceGroupD() { }
    }

    public static final class ResourceGroupE {
        private ResourceGroupE() { }
    }

    public static final class ResourceGroupF {
        private ResourceGroupF() { }
    }

    public static final class ResourceGroupG {
        private ResourceGroupG() { }
    }

    public static final class ResourceGroupH {
        private ResourceGroupH() { }
    }

    public static final class ResourceGroupI {
        private ResourceGroupI() { }
    }

    public static final class ResourceGroupJ {
        private ResourceGroupJ() { }
    }

    public static final class ResourceGroupK {
        private ResourceGroupK() { }
    }

    public static final class ResourceGroupL {
        private ResourceGroupL() { }
    }

    public static final class ResourceGroupM {
        private ResourceGroupM() { }
    }

    public static final class ResourceGroupO {
        private ResourceGroupO() { }
    }

    /**
     * 属性资源 ID 数组
     */
    public static final class ThemeAttrs {
        /**
         * Seven entries at indexes 0 to 6; the values are consecutive, each one greater than the
         * last.
         */
        public static final int[] attrValues = new int[]{
                2130969522,
                2130969523,
                2130969524,
                2130969525,
                2130969526,
                2130969527,
                2130969528
        };

        private ThemeAttrs() { }
    }
}
