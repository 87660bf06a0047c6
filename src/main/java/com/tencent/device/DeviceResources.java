/*
 * Holds the integer resource ids of one Android resource package, grouped into one nested class
 * per resource type so callers can write names such as DeviceResources.color.x or
 * DeviceResources.string.y. Each value follows the standard Android 0xPPTTEEEE layout: the top
 * byte is the package, the next byte is the resource type, and the low 16 bits are the entry index
 * within that type. There are no methods and no mutable state. Every field is a static final int
 * with a literal initializer, which makes it a compile-time constant that javac copies into each
 * class reading it. A changed value therefore reaches only classes recompiled afterwards, and the
 * numbers must agree with the compiled resource table they index.
 */
package com.tencent.device;

/**
 * Resource ids of the device package (package id 0x7d).
 */
public final class DeviceResources {
    /**
     * Anim ids use type byte 0x04. Its one field, 2097414144, is 0x7d040000 in hex: package 0x7d,
     * type 0x04, entry 0x0000, so it is the first entry of its type. Throughout this file each
     * field name ends with the same eight hex digits as its value. Converting a decimal value back
     * to hex and comparing it with the name's suffix is a quick way to spot a mistyped edit.
     */
    public static final class anim {
        public static final int anim_7d040000 = 2097414144;
    }

    /**
     * Declares no fields, so no attribute id can be named through this class. Any reference such
     * as DeviceResources.attr.someName fails at compile time rather than at run time. The empty
     * nested class still exists, so code that only names the type DeviceResources.attr still
     * compiles. No other class here uses type byte 0x01.
     */
    public static final class attr {
    }

    /**
     * Color ids use type byte 0x07, so each value equals the type base 0x7d070000 (2097610752)
     * plus the entry index. Entries in this class span 0x0000 to 0x00da. Declaration order does
     * not follow entry order, and for compile-time constants it has no effect, because each field
     * is resolved by name. Every field is a plain int, so the compiler does not stop a color id
     * from being passed where another type's id is expected.
     */
    public static final class color {
        /**
         * Worked example of the layout: entry 0xcd is 205, and 2097610752 + 205 = 2097610957, the
         * value given here. The next field, entry 0xce, is exactly one higher at 2097610958.
         * Consecutive entry indexes differ only in the low 16 bits, so neighbouring entries of one
         * type always differ by their index difference.
         */
        public static final int color_7d0700cd = 2097610957;
        public static final int color_7d0700ce = 2097610958;
        /**
         * Entry 0x0a is 10, so its value is 2097610752 + 10 = 2097610762. The neighbouring 0x0b
         * gives 2097610763. When adding a field, compute base plus index in decimal and check that
         * the hex of the result matches the name. A single-digit slip would silently point at a
         * different color entry.
         */
        public static final int color_7d07000a = 2097610762;
        public static final int color_7d07000b = 2097610763;
        public static final int color_7d070004 = 2097610756;
        public static final int color_7d070032 = 2097610802;
        public static final int color_7d070033 = 2097610803;
        public static final int color_7d070035 = 2097610805;
        public static final int color_7d070034 = 2097610804;
        /**
         * Entry 0x0000 of the color type, so its value equals the type base exactly. The base is
         * 0x7d000000 (2097152000) plus the type byte shifted left by 16, 0x070000 (458752), giving
         * 2097610752. Entry 0 of the anim type is 2097414144. The two differ by 0x030000 = 196608
         * because the type bytes differ by three, so equal entry indexes in different types never
         * produce equal ints.
         */
        public static final int color_7d070000 = 2097610752;
        public static final int color_7d070001 = 2097610753;
        public static final int color_7d070003 = 2097610755;
        public static final int color_7d07000d = 2097610765;
        public static final int color_7d070008 = 2097610760;
        public static final int color_7d070002 = 2097610754;
        public static final int color_7d070005 = 2097610757;
        public static final int color_7d07000c = 2097610764;
        public static final int color_7d070006 = 2097610758;
        public static final int color_7d070007 = 2097610759;
        public static final int color_7d070009 = 2097610761;
        public static final int color_7d0700d4 = 2097610964;
        public static final int color_7d070043 = 2097610819;
        public static final int color_7d070044 = 2097610820;
        public static final int color_7d0700b5 = 2097610933;
        public static final int color_7d0700a4 = 2097610916;
        public static final int color_7d0700a5 = 2097610917;
        public static final int color_7d07005f = 2097610847;
        public static final int color_7d070069 = 2097610857;
        public static final int color_7d07000e = 2097610766;
        public static final int color_7d07005b = 2097610843;
        public static final int color_7d07005c = 2097610844;
        public static final int color_7d07005e = 2097610846;
        public static final int color_7d07005d = 2097610845;
        public static final int color_7d070059 = 2097610841;
        public static final int color_7d07003b = 2097610811;
        public static final int color_7d07003a = 2097610810;
        public static final int color_7d070039 = 2097610809;
        public static final int color_7d070042 = 2097610818;
        public static final int color_7d070041 = 2097610817;
        public static final int color_7d070078 = 2097610872;
        public static final int color_7d070077 = 2097610871;
        public static final int color_7d070076 = 2097610870;
        public static final int color_7d07005a = 2097610842;
        public static final int color_7d0700a9 = 2097610921;
        public static final int color_7d070056 = 2097610838;
        public static final int color_7d070057 = 2097610839;
        public static final int color_7d0700b4 = 2097610932;
        public static final int color_7d0700b2 = 2097610930;
        public static final int color_7d0700b3 = 2097610931;
        public static final int color_7d0700c1 = 2097610945;
        public static final int color_7d0700c2 = 2097610946;
        public static final int color_7d0700d6 = 2097610966;
        public static final int color_7d0700ac = 2097610924;
        public static final int color_7d0700a6 = 2097610918;
        public static final int color_7d0700d5 = 2097610965;
        public static final int color_7d07007f = 2097610879;
        public static final int color_7d070081 = 2097610881;
        public static final int color_7d070080 = 2097610880;
        public static final int color_7d07000f = 2097610767;
        public static final int color_7d070022 = 2097610786;
        public static final int color_7d070058 = 2097610840;
        public static final int color_7d07003f = 2097610815;
        public static final int color_7d070089 = 2097610889;
        public static final int color_7d07008a = 2097610890;
        public static final int color_7d07003c = 2097610812;
        public static final int color_7d070065 = 2097610853;
        public static final int color_7d070071 = 2097610865;
        public static final int color_7d070072 = 2097610866;
        public static final int color_7d070073 = 2097610867;
        public static final int color_7d07006b = 2097610859;
        public static final int color_7d07006c = 2097610860;
        public static final int color_7d07006d = 2097610861;
        public static final int color_7d07006e = 2097610862;
        public static final int color_7d07006f = 2097610863;
        public static final int color_7d070070 = 2097610864;
        public static final int color_7d070066 = 2097610854;
        public static final int color_7d070067 = 2097610855;
        public static final int color_7d07006a = 2097610858;
        public static final int color_7d070068 = 2097610856;
        public static final int color_7d07007c = 2097610876;
        /**
         * A short run of nearby entries starts here: 0x92 is 146, giving 2097610898, and the
         * following fields jump among 0x95 to 0x9c out of numeric order. The values still match
         * their names one for one. Reordering these lines for readability changes nothing at run
         * time, because callers bind to the constant by name and javac inlines the number.
         */
        public static final int color_7d070092 = 2097610898;
        public static final int color_7d07009c = 2097610908;
        public static final int color_7d07009a = 2097610906;
        public static final int color_7d070098 = 2097610904;
        public static final int color_7d070095 = 2097610901;
        public static final int color_7d070099 = 2097610905;
        public static final int color_7d07009b = 2097610907;
        public static final int color_7d070097 = 2097610903;
        public static final int color_7d070096 = 2097610902;
        public static final int color_7d07008e = 2097610894;
        public static final int color_7d0700b7 = 2097610935;
        public static final int color_7d0700b9 = 2097610937;
        public static final int color_7d0700b8 = 2097610936;
        public static final int color_7d0700ba = 2097610938;
        public static final int color_7d0700b6 = 2097610934;
        public static final int color_7d070091 = 2097610897;
        public static final int color_7d070090 = 2097610896;
        public static final int color_7d07001f = 2097610783;
        public static final int color_7d070048 = 2097610824;
        public static final int color_7d070047 = 2097610823;
        public static final int color_7d07004b = 2097610827;
        public static final int color_7d07004e = 2097610830;
        public static final int color_7d07004c = 2097610828;
        public static final int color_7d070046 = 2097610822;
        public static final int color_7d07004a = 2097610826;
        public static final int color_7d07004d = 2097610829;
        public static final int color_7d0700ad = 2097610925;
        public static final int color_7d07007d = 2097610877;
        public static final int color_7d07007e = 2097610878;
        public static final int color_7d0700ae = 2097610926;
        public static final int color_7d0700a2 = 2097610914;
        public static final int color_7d07009d = 2097610909;
        public static final int color_7d07009f = 2097610911;
        public static final int color_7d0700a0 = 2097610912;
        public static final int color_7d0700a3 = 2097610915;
        public static final int color_7d0700a1 = 2097610913;
        public static final int color_7d07009e = 2097610910;
        public static final int color_7d0700aa = 2097610922;
        public static final int color_7d0700ab = 2097610923;
        public static final int color_7d07002e = 2097610798;
        public static final int color_7d070075 = 2097610869;
        public static final int color_7d0700b0 = 2097610928;
        public static final int color_7d070084 = 2097610884;
        public static final int color_7d070085 = 2097610885;
        public static final int color_7d070083 = 2097610883;
        public static final int color_7d070086 = 2097610886;
        public static final int color_7d070087 = 2097610887;
        public static final int color_7d070088 = 2097610888;
        public static final int color_7d07008b = 2097610891;
        public static final int color_7d07008c = 2097610892;
        public static final int color_7d070093 = 2097610899;
        public static final int color_7d070094 = 2097610900;
        public static final int color_7d07007b = 2097610875;
        public static final int color_7d070050 = 2097610832;
        public static final int color_7d070051 = 2097610833;
        public static final int color_7d070052 = 2097610834;
        public static final int color_7d0700c5 = 2097610949;
        public static final int color_7d0700c8 = 2097610952;
        public static final int color_7d0700cb = 2097610955;
        public static final int color_7d07004f = 2097610831;
        public static final int color_7d0700c7 = 2097610951;
        public static final int color_7d0700ca = 2097610954;
        public static final int color_7d0700c6 = 2097610950;
        public static final int color_7d0700c9 = 2097610953;
        public static final int color_7d07003d = 2097610813;
        public static final int color_7d070011 = 2097610769;
        public static final int color_7d070017 = 2097610775;
        public static final int color_7d070019 = 2097610777;
        public static final int color_7d070018 = 2097610776;
        public static final int color_7d070013 = 2097610771;
        public static final int color_7d07008f = 2097610895;
        public static final int color_7d0700bd = 2097610941;
        public static final int color_7d0700bc = 2097610940;
        public static final int color_7d0700be = 2097610942;
        public static final int color_7d0700bf = 2097610943;
        public static final int color_7d0700bb = 2097610939;
        public static final int color_7d0700c0 = 2097610944;
        public static final int color_7d07003e = 2097610814;
        public static final int color_7d0700a7 = 2097610919;
        public static final int color_7d070045 = 2097610821;
        public static final int color_7d070049 = 2097610825;
        public static final int color_7d07001d = 2097610781;
        public static final int color_7d07001e = 2097610782;
        public static final int color_7d070021 = 2097610785;
        public static final int color_7d070020 = 2097610784;
        public static final int color_7d070029 = 2097610793;
        public static final int color_7d070023 = 2097610787;
        public static final int color_7d07002a = 2097610794;
        public static final int color_7d070025 = 2097610789;
        public static final int color_7d070026 = 2097610790;
        public static final int color_7d070027 = 2097610791;
        public static final int color_7d070028 = 2097610792;
        public static final int color_7d070036 = 2097610806;
        public static final int color_7d070037 = 2097610807;
        public static final int color_7d07002b = 2097610795;
        public static final int color_7d070024 = 2097610788;
        public static final int color_7d070055 = 2097610837;
        public static final int color_7d070053 = 2097610835;
        public static final int color_7d070054 = 2097610836;
        public static final int color_7d0700d7 = 2097610967;
        public static final int color_7d0700d8 = 2097610968;
        public static final int color_7d0700d9 = 2097610969;
        /**
         * Highest color entry declared in this class: 0xda is 218, and 2097610752 + 218 =
         * 2097610970. Entry indexes occupy only the low 16 bits, so a type can hold indexes up to
         * 0xffff before an index would carry into the type byte. Here that would turn a color id
         * into an id of type 0x08, the type byte the string class uses.
         */
        public static final int color_7d0700da = 2097610970;
        public static final int color_7d070038 = 2097610808;
        public static final int color_7d0700af = 2097610927;
        public static final int color_7d070061 = 2097610849;
        public static final int color_7d070031 = 2097610801;
        public static final int color_7d070064 = 2097610852;
        public static final int color_7d070063 = 2097610851;
        public static final int color_7d070062 = 2097610850;
        public static final int color_7d0700d2 = 2097610962;
        public static final int color_7d0700d3 = 2097610963;
        public static final int color_7d0700d1 = 2097610961;
        public static final int color_7d07002f = 2097610799;
        public static final int color_7d0700d0 = 2097610960;
        public static final int color_7d0700cf = 2097610959;
        public static final int color_7d070010 = 2097610768;
        public static final int color_7d070060 = 2097610848;
        public static final int color_7d0700c4 = 2097610948;
        public static final int color_7d0700c3 = 2097610947;
        public static final int color_7d070040 = 2097610816;
        public static final int color_7d07008d = 2097610893;
        public static final int color_7d07007a = 2097610874;
        public static final int color_7d070082 = 2097610882;
        public static final int color_7d070030 = 2097610800;
        public static final int color_7d070079 = 2097610873;
        public static final int color_7d0700b1 = 2097610929;
        public static final int color_7d070012 = 2097610770;
        public static final int color_7d070014 = 2097610772;
        public static final int color_7d070074 = 2097610868;
        public static final int color_7d07001c = 2097610780;
        public static final int color_7d0700a8 = 2097610920;
        public static final int color_7d07002c = 2097610796;
        public static final int color_7d07002d = 2097610797;
        public static final int color_7d07001a = 2097610778;
        public static final int color_7d07001b = 2097610779;
        public static final int color_7d070015 = 2097610773;
        public static final int color_7d070016 = 2097610774;
        /**
         * The last field of the class is entry 0xcc (204, value 2097610956), not the highest
         * entry, which again shows the list is unordered. To find out whether an index already has
         * a name, search for its hex suffix rather than looking at the end of the list. A second
         * field with the same name would not compile, but a second name with the same value would.
         */
        public static final int color_7d0700cc = 2097610956;
    }

    /**
     * Dimension ids use type byte 0x06, with base 0x7d060000 = 2097152000 + 393216 = 2097545216.
     * Entries here run from 0x0000 to 0x000d. This type byte sits one below color's 0x07, so the
     * largest dimen value declared here, 2097545229, stays far below the smallest color value,
     * 2097610752. Numeric comparison of ids across types therefore orders them by type first.
     */
    public static final class dimen {
        /**
         * Entry 0x0c is 12, so 2097545216 + 12 = 2097545228. The next field, 0x0d, is 2097545229,
         * the highest dimen entry in this class. Both are declared before the low entries, which
         * shows the order of fields is not the order of indexes.
         */
        public static final int dimen_7d06000c = 2097545228;
        public static final int dimen_7d06000d = 2097545229;
        public static final int dimen_7d060009 = 2097545225;
        public static final int dimen_7d06000a = 2097545226;
        /**
         * Entries 0x08 and then 0x07 appear here in descending order: 2097545216 + 8 = 2097545224
         * and 2097545216 + 7 = 2097545223. Because each number is self-contained, swapping or
         * sorting the two lines changes no value.
         */
        public static final int dimen_7d060008 = 2097545224;
        public static final int dimen_7d060007 = 2097545223;
        /**
         * Entry 0x0000 of the dimen type, so the value is the bare base 2097545216. From here the
         * fields climb one by one through 0x0006 (2097545222) before the class ends with 0x000b.
         */
        public static final int dimen_7d060000 = 2097545216;
        public static final int dimen_7d060001 = 2097545217;
        public static final int dimen_7d060002 = 2097545218;
        public static final int dimen_7d060003 = 2097545219;
        public static final int dimen_7d060004 = 2097545220;
        public static final int dimen_7d060005 = 2097545221;
        public static final int dimen_7d060006 = 2097545222;
        /**
         * Entry 0x0b is 11, giving 2097545216 + 11 = 2097545227. It closes the class after 0x0006,
         * although 0x000c and 0x000d sit at the top. Adding a dimen id means choosing an index and
         * computing base plus index, not appending the next number in line.
         */
        public static final int dimen_7d06000b = 2097545227;
    }

    /**
     * Drawable ids use type byte 0x02, the lowest type byte in this file, with base 0x7d020000 =
     * 2097152000 + 131072 = 2097283072. Entries here span 0x0000 to 0x00ae. The fields come in
     * several ascending runs that restart at lower indexes, so the position of a field says
     * nothing about its value.
     */
    public static final class drawable {
        /**
         * Entry 0x18 is 24, so 2097283072 + 24 = 2097283096. The fields that follow rise one at a
         * time through 0x31 (49, value 2097283121) before the order jumps back to entry 0x0000.
         * Each step in such a run adds exactly one to both the hex suffix and the decimal value.
         */
        public static final int drawable_7d020018 = 2097283096;
        public static final int drawable_7d020019 = 2097283097;
        public static final int drawable_7d02001a = 2097283098;
        public static final int drawable_7d02001b = 2097283099;
        public static final int drawable_7d02001c = 2097283100;
        public static final int drawable_7d02001d = 2097283101;
        public static final int drawable_7d02001e = 2097283102;
        public static final int drawable_7d02001f = 2097283103;
        public static final int drawable_7d020020 = 2097283104;
        public static final int drawable_7d020021 = 2097283105;
        public static final int drawable_7d020022 = 2097283106;
        public static final int drawable_7d020023 = 2097283107;
        public static final int drawable_7d020024 = 2097283108;
        public static final int drawable_7d020025 = 2097283109;
        public static final int drawable_7d020026 = 2097283110;
        public static final int drawable_7d020027 = 2097283111;
        public static final int drawable_7d020028 = 2097283112;
        public static final int drawable_7d020029 = 2097283113;
        public static final int drawable_7d02002a = 2097283114;
        public static final int drawable_7d02002b = 2097283115;
        public static final int drawable_7d02002c = 2097283116;
        public static final int drawable_7d02002d = 2097283117;
        public static final int drawable_7d02002e = 2097283118;
        public static final int drawable_7d02002f = 2097283119;
        public static final int drawable_7d020030 = 2097283120;
        public static final int drawable_7d020031 = 2097283121;
        /**
         * Entry 0x0000 of the drawable type, value equal to the base 2097283072. It appears after
         * entries 0x18 to 0x31 and before a run starting at 0x4c. Its own run, 0x01 upwards,
         * resumes only near the end of the class.
         */
        public static final int drawable_7d020000 = 2097283072;
        /**
         * Entry 0x4c is 76, giving 2097283148. This run continues without gaps to 0x65 (101, value
         * 2097283173). The following run begins at 0x32 (50, value 2097283122) and fills the
         * indexes between the two runs up to 0x4b.
         */
        public static final int drawable_7d02004c = 2097283148;
        public static final int drawable_7d02004d = 2097283149;
        public static final int drawable_7d02004e = 2097283150;
        public static final int drawable_7d02004f = 2097283151;
        public static final int drawable_7d020050 = 2097283152;
        public static final int drawable_7d020051 = 2097283153;
        public static final int drawable_7d020052 = 2097283154;
        public static final int drawable_7d020053 = 2097283155;
        public static final int drawable_7d020054 = 2097283156;
        public static final int drawable_7d020055 = 2097283157;
        public static final int drawable_7d020056 = 2097283158;
        public static final int drawable_7d020057 = 2097283159;
        public static final int drawable_7d020058 = 2097283160;
        public static final int drawable_7d020059 = 2097283161;
        public static final int drawable_7d02005a = 2097283162;
        public static final int drawable_7d02005b = 2097283163;
        public static final int drawable_7d02005c = 2097283164;
        public static final int drawable_7d02005d = 2097283165;
        public static final int drawable_7d02005e = 2097283166;
        public static final int drawable_7d02005f = 2097283167;
        public static final int drawable_7d020060 = 2097283168;
        public static final int drawable_7d020061 = 2097283169;
        public static final int drawable_7d020062 = 2097283170;
        public static final int drawable_7d020063 = 2097283171;
        public static final int drawable_7d020064 = 2097283172;
        public static final int drawable_7d020065 = 2097283173;
        /**
         * Entry 0x32 is 50, so 2097283072 + 50 = 2097283122. This run ends at 0x4b (75, value
         * 2097283147), one below the 0x4c that began the previous run. The two runs cover 0x32 to
         * 0x65 between them without any overlap in value.
         */
        public static final int drawable_7d020032 = 2097283122;
        public static final int drawable_7d020033 = 2097283123;
        public static final int drawable_7d020034 = 2097283124;
        public static final int drawable_7d020035 = 2097283125;
        public static final int drawable_7d020036 = 2097283126;
        public static final int drawable_7d020037 = 2097283127;
        public static final int drawable_7d020038 = 2097283128;
        public static final int drawable_7d020039 = 2097283129;
        public static final int drawable_7d02003a = 2097283130;
        public static final int drawable_7d02003b = 2097283131;
        public static final int drawable_7d02003c = 2097283132;
        public static final int drawable_7d02003d = 2097283133;
        public static final int drawable_7d02003e = 2097283134;
        public static final int drawable_7d02003f = 2097283135;
        public static final int drawable_7d020040 = 2097283136;
        public static final int drawable_7d020041 = 2097283137;
        public static final int drawable_7d020042 = 2097283138;
        public static final int drawable_7d020043 = 2097283139;
        public static final int drawable_7d020044 = 2097283140;
        public static final int drawable_7d020045 = 2097283141;
        public static final int drawable_7d020046 = 2097283142;
        public static final int drawable_7d020047 = 2097283143;
        public static final int drawable_7d020048 = 2097283144;
        public static final int drawable_7d020049 = 2097283145;
        public static final int drawable_7d02004a = 2097283146;
        public static final int drawable_7d02004b = 2097283147;
        /**
         * Entry 0xad is 173, value 2097283245. Two fields later, 0xae (174, value 2097283246) is
         * the highest drawable entry declared. Fields in the 0xa5 to 0xae range are scattered
         * among the 0x7c to 0x9a run, so a sorted view is needed to see that these indexes are
         * covered.
         */
        public static final int drawable_7d0200ad = 2097283245;
        public static final int drawable_7d02007c = 2097283196;
        public static final int drawable_7d0200ae = 2097283246;
        public static final int drawable_7d02007d = 2097283197;
        public static final int drawable_7d02007e = 2097283198;
        public static final int drawable_7d02007f = 2097283199;
        public static final int drawable_7d020080 = 2097283200;
        public static final int drawable_7d020081 = 2097283201;
        public static final int drawable_7d020082 = 2097283202;
        public static final int drawable_7d020083 = 2097283203;
        public static final int drawable_7d0200a9 = 2097283241;
        public static final int drawable_7d020084 = 2097283204;
        public static final int drawable_7d020085 = 2097283205;
        public static final int drawable_7d020086 = 2097283206;
        public static final int drawable_7d020087 = 2097283207;
        public static final int drawable_7d020088 = 2097283208;
        public static final int drawable_7d020089 = 2097283209;
        public static final int drawable_7d02008a = 2097283210;
        public static final int drawable_7d02008b = 2097283211;
        public static final int drawable_7d02008c = 2097283212;
        public static final int drawable_7d02008d = 2097283213;
        public static final int drawable_7d02008e = 2097283214;
        public static final int drawable_7d02008f = 2097283215;
        public static final int drawable_7d020090 = 2097283216;
        public static final int drawable_7d020091 = 2097283217;
        public static final int drawable_7d020092 = 2097283218;
        public static final int drawable_7d020093 = 2097283219;
        /**
         * Entry 0x66 is 102, giving 2097283174. The run carries on to 0x71 (113, value 2097283185)
         * before 0xac and 0xab interrupt it, then resumes at 0x72. The interruptions do not shift
         * any value, since each constant is written out in full rather than computed from the one
         * above.
         */
        public static final int drawable_7d020066 = 2097283174;
        public static final int drawable_7d020067 = 2097283175;
        public static final int drawable_7d020068 = 2097283176;
        public static final int drawable_7d020069 = 2097283177;
        public static final int drawable_7d02006a = 2097283178;
        public static final int drawable_7d02006b = 2097283179;
        public static final int drawable_7d02006c = 2097283180;
        public static final int drawable_7d02006d = 2097283181;
        public static final int drawable_7d02006e = 2097283182;
        public static final int drawable_7d02006f = 2097283183;
        public static final int drawable_7d020070 = 2097283184;
        public static final int drawable_7d020071 = 2097283185;
        public static final int drawable_7d0200ac = 2097283244;
        public static final int drawable_7d0200ab = 2097283243;
        public static final int drawable_7d020072 = 2097283186;
        public static final int drawable_7d020073 = 2097283187;
        public static final int drawable_7d020074 = 2097283188;
        public static final int drawable_7d020075 = 2097283189;
        public static final int drawable_7d020076 = 2097283190;
        public static final int drawable_7d0200aa = 2097283242;
        public static final int drawable_7d0200a7 = 2097283239;
        public static final int drawable_7d020077 = 2097283191;
        public static final int drawable_7d020078 = 2097283192;
        public static final int drawable_7d020079 = 2097283193;
        public static final int drawable_7d02007a = 2097283194;
        public static final int drawable_7d02007b = 2097283195;
        public static final int drawable_7d020001 = 2097283073;
        /**
         * Entry 0x94 is 148, so 2097283072 + 148 = 2097283220. This run goes up to 0x9a, is broken
         * by 0xa5 and 0xa6, then continues from 0x9b to 0xa4 (164, value 2097283236).
         */
        public static final int drawable_7d020094 = 2097283220;
        public static final int drawable_7d020095 = 2097283221;
        public static final int drawable_7d020096 = 2097283222;
        public static final int drawable_7d020097 = 2097283223;
        public static final int drawable_7d020098 = 2097283224;
        public static final int drawable_7d020099 = 2097283225;
        public static final int drawable_7d02009a = 2097283226;
        public static final int drawable_7d0200a5 = 2097283237;
        public static final int drawable_7d0200a6 = 2097283238;
        public static final int drawable_7d02009b = 2097283227;
        public static final int drawable_7d02009c = 2097283228;
        public static final int drawable_7d02009d = 2097283229;
        public static final int drawable_7d02009e = 2097283230;
        public static final int drawable_7d02009f = 2097283231;
        public static final int drawable_7d0200a0 = 2097283232;
        public static final int drawable_7d0200a1 = 2097283233;
        public static final int drawable_7d0200a2 = 2097283234;
        public static final int drawable_7d0200a3 = 2097283235;
        public static final int drawable_7d0200a4 = 2097283236;
        public static final int drawable_7d020002 = 2097283074;
        public static final int drawable_7d0200a8 = 2097283240;
        public static final int drawable_7d020003 = 2097283075;
        public static final int drawable_7d020004 = 2097283076;
        public static final int drawable_7d020005 = 2097283077;
        public static final int drawable_7d020006 = 2097283078;
        public static final int drawable_7d020007 = 2097283079;
        public static final int drawable_7d020008 = 2097283080;
        public static final int drawable_7d020009 = 2097283081;
        public static final int drawable_7d02000a = 2097283082;
        public static final int drawable_7d02000b = 2097283083;
        public static final int drawable_7d02000c = 2097283084;
        public static final int drawable_7d02000d = 2097283085;
        public static final int drawable_7d02000e = 2097283086;
        public static final int drawable_7d02000f = 2097283087;
        public static final int drawable_7d020010 = 2097283088;
        public static final int drawable_7d020011 = 2097283089;
        public static final int drawable_7d020012 = 2097283090;
        public static final int drawable_7d020013 = 2097283091;
        public static final int drawable_7d020014 = 2097283092;
        public static final int drawable_7d020015 = 2097283093;
        public static final int drawable_7d020016 = 2097283094;
        /**
         * The class ends on entry 0x17 (23), value 2097283095. Entries 0x01 to 0x17 are spread
         * across the lower part of the list, one of them among the 0xa0-range fields. Together
         * with the run that opens the class at 0x18, they leave that boundary with no gap or
         * overlap in value.
         */
        public static final int drawable_7d020017 = 2097283095;
    }

    /**
     * Id resources use type byte 0x0a, the highest type byte in this file, with base 0x7d0a0000 =
     * 2097152000 + 655360 = 2097807360. Entries here span 0x0000 to 0x00e9, the widest range of
     * any class in the file. Like the other types, each value is base plus index with nothing
     * computed at run time.
     */
    public static final class id {
        /**
         * Entry 0x85 is 133, so 2097807360 + 133 = 2097807493. The fields below it move back and
         * forth across the 0x00 to 0xe9 range. Checking a name against its value by subtracting
         * the base and converting the remainder to hex is the reliable way to read this list.
         */
        public static final int id_7d0a0085 = 2097807493;
        public static final int id_7d0a0022 = 2097807394;
        public static final int id_7d0a0021 = 2097807393;
        public static final int id_7d0a0020 = 2097807392;
        public static final int id_7d0a002e = 2097807406;
        public static final int id_7d0a002f = 2097807407;
        public static final int id_7d0a00b2 = 2097807538;
        public static final int id_7d0a002c = 2097807404;
        public static final int id_7d0a002d = 2097807405;
        public static final int id_7d0a00d3 = 2097807571;
        public static final int id_7d0a00d2 = 2097807570;
        public static final int id_7d0a00d4 = 2097807572;
        public static final int id_7d0a0036 = 2097807414;
        public static final int id_7d0a00a2 = 2097807522;
        public static final int id_7d0a007e = 2097807486;
        public static final int id_7d0a001c = 2097807388;
        public static final int id_7d0a001a = 2097807386;
        public static final int id_7d0a001b = 2097807387;
        public static final int id_7d0a001d = 2097807389;
        public static final int id_7d0a0004 = 2097807364;
        public static final int id_7d0a0005 = 2097807365;
        public static final int id_7d0a0063 = 2097807459;
        public static final int id_7d0a0048 = 2097807432;
        public static final int id_7d0a003c = 2097807420;
        public static final int id_7d0a004e = 2097807438;
        public static final int id_7d0a003f = 2097807423;
        public static final int id_7d0a0056 = 2097807446;
        public static final int id_7d0a009a = 2097807514;
        public static final int id_7d0a00a1 = 2097807521;
        public static final int id_7d0a001f = 2097807391;
        public static final int id_7d0a0023 = 2097807395;
        public static final int id_7d0a002a = 2097807402;
        public static final int id_7d0a002b = 2097807403;
        public static final int id_7d0a0039 = 2097807417;
        public static final int id_7d0a0067 = 2097807463;
        public static final int id_7d0a0099 = 2097807513;
        public static final int id_7d0a0098 = 2097807512;
        public static final int id_7d0a0087 = 2097807495;
        public static final int id_7d0a008a = 2097807498;
        public static final int id_7d0a009f = 2097807519;
        public static final int id_7d0a009c = 2097807516;
        public static final int id_7d0a009e = 2097807518;
        public static final int id_7d0a009b = 2097807515;
        public static final int id_7d0a00b9 = 2097807545;
        public static final int id_7d0a00b8 = 2097807544;
        public static final int id_7d0a00ba = 2097807546;
        public static final int id_7d0a00ab = 2097807531;
        public static final int id_7d0a0097 = 2097807511;
        public static final int id_7d0a008e = 2097807502;
        public static final int id_7d0a00ac = 2097807532;
        public static final int id_7d0a00c2 = 2097807554;
        public static final int id_7d0a00d5 = 2097807573;
        public static final int id_7d0a0096 = 2097807510;
        public static final int id_7d0a003b = 2097807419;
        public static final int id_7d0a0069 = 2097807465;
        public static final int id_7d0a004a = 2097807434;
        public static final int id_7d0a0049 = 2097807433;
        public static final int id_7d0a0040 = 2097807424;
        public static final int id_7d0a004c = 2097807436;
        public static final int id_7d0a004d = 2097807437;
        public static final int id_7d0a0079 = 2097807481;
        public static final int id_7d0a007c = 2097807484;
        public static final int id_7d0a006a = 2097807466;
        public static final int id_7d0a007a = 2097807482;
        public static final int id_7d0a006b = 2097807467;
        public static final int id_7d0a007b = 2097807483;
        public static final int id_7d0a00cb = 2097807563;
        public static final int id_7d0a0026 = 2097807398;
        public static final int id_7d0a0047 = 2097807431;
        public static final int id_7d0a0046 = 2097807430;
        public static final int id_7d0a0077 = 2097807479;
        public static final int id_7d0a007d = 2097807485;
        public static final int id_7d0a0078 = 2097807480;
        public static final int id_7d0a00a9 = 2097807529;
        public static final int id_7d0a0076 = 2097807478;
        public static final int id_7d0a0025 = 2097807397;
        public static final int id_7d0a00e7 = 2097807591;
        public static final int id_7d0a0090 = 2097807504;
        public static final int id_7d0a00a0 = 2097807520;
        public static final int id_7d0a004f = 2097807439;
        public static final int id_7d0a00dd = 2097807581;
        public static final int id_7d0a00e2 = 2097807586;
        public static final int id_7d0a00e1 = 2097807585;
        public static final int id_7d0a0014 = 2097807380;
        public static final int id_7d0a000d = 2097807373;
        public static final int id_7d0a0029 = 2097807401;
        public static final int id_7d0a00df = 2097807583;
        public static final int id_7d0a00b3 = 2097807539;
        public static final int id_7d0a004b = 2097807435;
        public static final int id_7d0a00d9 = 2097807577;
        public static final int id_7d0a0024 = 2097807396;
        public static final int id_7d0a00da = 2097807578;
        public static final int id_7d0a00e0 = 2097807584;
        public static final int id_7d0a0045 = 2097807429;
        public static final int id_7d0a005a = 2097807450;
        public static final int id_7d0a008c = 2097807500;
        public static final int id_7d0a0071 = 2097807473;
        public static final int id_7d0a0003 = 2097807363;
        public static final int id_7d0a0032 = 2097807410;
        public static final int id_7d0a00c7 = 2097807559;
        public static final int id_7d0a0006 = 2097807366;
        public static final int id_7d0a00c3 = 2097807555;
        public static final int id_7d0a008f = 2097807503;
        public static final int id_7d0a00d0 = 2097807568;
        public static final int id_7d0a0072 = 2097807474;
        public static final int id_7d0a003e = 2097807422;
        public static final int id_7d0a00d7 = 2097807575;
        public static final int id_7d0a00d8 = 2097807576;
        public static final int id_7d0a0037 = 2097807415;
        public static final int id_7d0a0038 = 2097807416;
        public static final int id_7d0a0084 = 2097807492;
        public static final int id_7d0a0086 = 2097807494;
        public static final int id_7d0a007f = 2097807487;
        public static final int id_7d0a0080 = 2097807488;
        public static final int id_7d0a009d = 2097807517;
        public static final int id_7d0a0093 = 2097807507;
        public static final int id_7d0a0095 = 2097807509;
        public static final int id_7d0a0094 = 2097807508;
        /**
         * Entry 0x0000 of the id type, value equal to the base 2097807360. It is declared deep
         * inside the class, between entries 0x94 and 0x6d. Neither the order of declarations nor
         * their grouping affects a single value.
         */
        public static final int id_7d0a0000 = 2097807360;
        public static final int id_7d0a006d = 2097807469;
        public static final int id_7d0a0002 = 2097807362;
        public static final int id_7d0a00a3 = 2097807523;
        public static final int id_7d0a00a4 = 2097807524;
        public static final int id_7d0a00a6 = 2097807526;
        public static final int id_7d0a00a5 = 2097807525;
        public static final int id_7d0a00a7 = 2097807527;
        public static final int id_7d0a008d = 2097807501;
        public static final int id_7d0a00dc = 2097807580;
        public static final int id_7d0a0066 = 2097807462;
        public static final int id_7d0a0089 = 2097807497;
        public static final int id_7d0a006c = 2097807468;
        public static final int id_7d0a0075 = 2097807477;
        public static final int id_7d0a0050 = 2097807440;
        public static final int id_7d0a0043 = 2097807427;
        public static final int id_7d0a0065 = 2097807461;
        public static final int id_7d0a00c9 = 2097807561;
        public static final int id_7d0a00b1 = 2097807537;
        public static final int id_7d0a00bd = 2097807549;
        public static final int id_7d0a00b0 = 2097807536;
        public static final int id_7d0a00c8 = 2097807560;
        public static final int id_7d0a00ae = 2097807534;
        public static final int id_7d0a00ca = 2097807562;
        public static final int id_7d0a00ad = 2097807533;
        public static final int id_7d0a00bc = 2097807548;
        public static final int id_7d0a00be = 2097807550;
        public static final int id_7d0a00af = 2097807535;
        public static final int id_7d0a00bb = 2097807547;
        public static final int id_7d0a00c4 = 2097807556;
        public static final int id_7d0a00c6 = 2097807558;
        public static final int id_7d0a00cf = 2097807567;
        public static final int id_7d0a00d1 = 2097807569;
        public static final int id_7d0a008b = 2097807499;
        public static final int id_7d0a00cd = 2097807565;
        public static final int id_7d0a00ce = 2097807566;
        public static final int id_7d0a00cc = 2097807564;
        public static final int id_7d0a0092 = 2097807506;
        public static final int id_7d0a00de = 2097807582;
        public static final int id_7d0a0028 = 2097807400;
        public static final int id_7d0a0088 = 2097807496;
        public static final int id_7d0a003d = 2097807421;
        public static final int id_7d0a0082 = 2097807490;
        public static final int id_7d0a000f = 2097807375;
        public static final int id_7d0a0010 = 2097807376;
        public static final int id_7d0a000e = 2097807374;
        public static final int id_7d0a00b7 = 2097807543;
        public static final int id_7d0a00b4 = 2097807540;
        public static final int id_7d0a00b5 = 2097807541;
        public static final int id_7d0a00b6 = 2097807542;
        public static final int id_7d0a0074 = 2097807476;
        public static final int id_7d0a0073 = 2097807475;
        public static final int id_7d0a00e8 = 2097807592;
        public static final int id_7d0a0034 = 2097807412;
        public static final int id_7d0a0031 = 2097807409;
        public static final int id_7d0a0035 = 2097807413;
        public static final int id_7d0a0033 = 2097807411;
        public static final int id_7d0a0030 = 2097807408;
        /**
         * Entry 0xe9 is 233, giving 2097807593, the largest value anywhere in this file. It is
         * still below Integer.MAX_VALUE (2147483647) by 49676054, so every id here is a positive
         * int. The top byte 0x7d is below 0x80, and only a package byte of 0x80 or more would make
         * such values negative as Java ints.
         */
        public static final int id_7d0a00e9 = 2097807593;
        public static final int id_7d0a00e5 = 2097807589;
        public static final int id_7d0a000c = 2097807372;
        public static final int id_7d0a0081 = 2097807489;
        public static final int id_7d0a0083 = 2097807491;
        public static final int id_7d0a00bf = 2097807551;
        public static final int id_7d0a00c0 = 2097807552;
        public static final int id_7d0a00c1 = 2097807553;
        public static final int id_7d0a00c5 = 2097807557;
        public static final int id_7d0a0061 = 2097807457;
        public static final int id_7d0a0042 = 2097807426;
        public static final int id_7d0a0041 = 2097807425;
        public static final int id_7d0a0064 = 2097807460;
        /**
         * Entry 0x18 is 24, so 2097807360 + 24 = 2097807384. The next fields, 0x16, 0x19, 0x17 and
         * 0x15, are out of order. Each one still equals base plus its own index, for example 0x15
         * = 21 gives 2097807381.
         */
        public static final int id_7d0a0018 = 2097807384;
        public static final int id_7d0a0016 = 2097807382;
        public static final int id_7d0a0019 = 2097807385;
        public static final int id_7d0a0017 = 2097807383;
        public static final int id_7d0a0015 = 2097807381;
        public static final int id_7d0a0070 = 2097807472;
        public static final int id_7d0a0068 = 2097807464;
        public static final int id_7d0a0013 = 2097807379;
        public static final int id_7d0a0011 = 2097807377;
        public static final int id_7d0a0091 = 2097807505;
        public static final int id_7d0a0012 = 2097807378;
        public static final int id_7d0a0001 = 2097807361;
        public static final int id_7d0a00d6 = 2097807574;
        public static final int id_7d0a00aa = 2097807530;
        public static final int id_7d0a00a8 = 2097807528;
        public static final int id_7d0a006e = 2097807470;
        public static final int id_7d0a006f = 2097807471;
        public static final int id_7d0a00e4 = 2097807588;
        public static final int id_7d0a00e3 = 2097807587;
        public static final int id_7d0a00e6 = 2097807590;
        public static final int id_7d0a003a = 2097807418;
        public static final int id_7d0a0027 = 2097807399;
        public static final int id_7d0a00db = 2097807579;
        public static final int id_7d0a005f = 2097807455;
        public static final int id_7d0a005e = 2097807454;
        public static final int id_7d0a0060 = 2097807456;
        public static final int id_7d0a0052 = 2097807442;
        public static final int id_7d0a0059 = 2097807449;
        public static final int id_7d0a0057 = 2097807447;
        public static final int id_7d0a0058 = 2097807448;
        public static final int id_7d0a0051 = 2097807441;
        public static final int id_7d0a0055 = 2097807445;
        public static final int id_7d0a0054 = 2097807444;
        public static final int id_7d0a005b = 2097807451;
        public static final int id_7d0a0062 = 2097807458;
        public static final int id_7d0a0053 = 2097807443;
        public static final int id_7d0a005d = 2097807453;
        public static final int id_7d0a005c = 2097807452;
        public static final int id_7d0a0044 = 2097807428;
        public static final int id_7d0a0007 = 2097807367;
        public static final int id_7d0a000b = 2097807371;
        public static final int id_7d0a0008 = 2097807368;
        public static final int id_7d0a000a = 2097807370;
        public static final int id_7d0a0009 = 2097807369;
        /**
         * The class ends on entry 0x1e (30), value 2097807390, not on the highest id entry. Both
         * 0x1d and 0x1f are declared far above it. A search by suffix, not by position, shows
         * whether a particular id index already has a field.
         */
        public static final int id_7d0a001e = 2097807390;
    }

    /**
     * Layout ids use type byte 0x03, with base 0x7d030000 = 2097152000 + 196608 = 2097348608.
     * Entries here span 0x0000 to 0x0020. They appear as two ascending runs, so the class is easy
     * to check: each field is one more than the field before it, except at the single point where
     * the second run restarts at zero.
     */
    public static final class layout {
        /**
         * Entry 0x1a is 26, giving 2097348608 + 26 = 2097348634. Fields from here rise to 0x20
         * (32, value 2097348640). The next field restarts at 0x0000 with the bare base, which is
         * where the second run begins.
         */
        public static final int layout_7d03001a = 2097348634;
        public static final int layout_7d03001b = 2097348635;
        public static final int layout_7d03001c = 2097348636;
        public static final int layout_7d03001d = 2097348637;
        public static final int layout_7d03001e = 2097348638;
        public static final int layout_7d03001f = 2097348639;
        public static final int layout_7d030020 = 2097348640;
        /**
         * Entry 0x0000 of the layout type, value equal to the base 2097348608. From here the
         * fields climb one by one without gaps through the end of the class.
         */
        public static final int layout_7d030000 = 2097348608;
        public static final int layout_7d030001 = 2097348609;
        public static final int layout_7d030002 = 2097348610;
        public static final int layout_7d030003 = 2097348611;
        public static final int layout_7d030004 = 2097348612;
        public static final int layout_7d030005 = 2097348613;
        public static final int layout_7d030006 = 2097348614;
        public static final int layout_7d030007 = 2097348615;
        public static final int layout_7d030008 = 2097348616;
        public static final int layout_7d030009 = 2097348617;
        public static final int layout_7d03000a = 2097348618;
        public static final int layout_7d03000b = 2097348619;
        public static final int layout_7d03000c = 2097348620;
        public static final int layout_7d03000d = 2097348621;
        public static final int layout_7d03000e = 2097348622;
        public static final int layout_7d03000f = 2097348623;
        public static final int layout_7d030010 = 2097348624;
        public static final int layout_7d030011 = 2097348625;
        public static final int layout_7d030012 = 2097348626;
        public static final int layout_7d030013 = 2097348627;
        public static final int layout_7d030014 = 2097348628;
        public static final int layout_7d030015 = 2097348629;
        public static final int layout_7d030016 = 2097348630;
        public static final int layout_7d030017 = 2097348631;
        public static final int layout_7d030018 = 2097348632;
        /**
         * Entry 0x19 is 25, so 2097348608 + 25 = 2097348633. That is exactly one below 0x1a at the
         * top of the class, so the two runs together cover 0x00 to 0x20 with no gap or repeated
         * value.
         */
        public static final int layout_7d030019 = 2097348633;
    }

    /**
     * Raw ids use type byte 0x05, with base 0x7d050000 = 2097152000 + 327680 = 2097479680. The
     * four entries, 0x0000 to 0x0003, are declared in ascending order, so each field is one more
     * than the one above it.
     */
    public static final class raw {
        public static final int raw_7d050000 = 2097479680;
        public static final int raw_7d050001 = 2097479681;
        public static final int raw_7d050002 = 2097479682;
        /**
         * Entry 0x03 is 3, giving 2097479680 + 3 = 2097479683, the highest raw entry here. Adding
         * a fifth raw id at index 0x04 would give 2097479684 and a name ending in 7d050004.
         */
        public static final int raw_7d050003 = 2097479683;
    }

    /**
     * String ids use type byte 0x08, with base 0x7d080000 = 2097152000 + 524288 = 2097676288.
     * Entries here span 0x0000 to 0x00c3. The order is mixed, with some short ascending or
     * descending runs. As elsewhere, a string id is only an int, so passing it where another
     * type's id is expected is not caught by the compiler.
     */
    public static final class string {
        /**
         * Entry 0x57 is 87, giving 2097676288 + 87 = 2097676375. Its neighbours 0x5a and 0x59
         * follow in descending order, at 2097676378 and 2097676377. None of these depends on its
         * position.
         */
        public static final int string_7d080057 = 2097676375;
        public static final int string_7d08005a = 2097676378;
        public static final int string_7d080059 = 2097676377;
        public static final int string_7d080024 = 2097676324;
        public static final int string_7d080008 = 2097676296;
        public static final int string_7d080056 = 2097676374;
        public static final int string_7d080055 = 2097676373;
        public static final int string_7d08000f = 2097676303;
        public static final int string_7d08000e = 2097676302;
        public static final int string_7d080009 = 2097676297;
        public static final int string_7d08000a = 2097676298;
        public static final int string_7d080003 = 2097676291;
        public static final int string_7d080002 = 2097676290;
        public static final int string_7d080004 = 2097676292;
        public static final int string_7d080023 = 2097676323;
        public static final int string_7d080080 = 2097676416;
        public static final int string_7d0800ab = 2097676459;
        public static final int string_7d0800ac = 2097676460;
        public static final int string_7d080036 = 2097676342;
        public static final int string_7d080053 = 2097676371;
        public static final int string_7d080054 = 2097676372;
        public static final int string_7d080051 = 2097676369;
        public static final int string_7d080052 = 2097676370;
        public static final int string_7d08004f = 2097676367;
        public static final int string_7d080050 = 2097676368;
        public static final int string_7d080017 = 2097676311;
        public static final int string_7d0800bb = 2097676475;
        public static final int string_7d0800a3 = 2097676451;
        public static final int string_7d0800a2 = 2097676450;
        public static final int string_7d08008b = 2097676427;
        public static final int string_7d08009b = 2097676443;
        public static final int string_7d08009d = 2097676445;
        public static final int string_7d08009e = 2097676446;
        public static final int string_7d08009c = 2097676444;
        public static final int string_7d080097 = 2097676439;
        public static final int string_7d080098 = 2097676440;
        public static final int string_7d080096 = 2097676438;
        public static final int string_7d08009a = 2097676442;
        public static final int string_7d080093 = 2097676435;
        public static final int string_7d080094 = 2097676436;
        public static final int string_7d080095 = 2097676437;
        public static final int string_7d080092 = 2097676434;
        public static final int string_7d08009f = 2097676447;
        public static final int string_7d0800a0 = 2097676448;
        public static final int string_7d080099 = 2097676441;
        public static final int string_7d08008c = 2097676428;
        public static final int string_7d08003c = 2097676348;
        public static final int string_7d080022 = 2097676322;
        public static final int string_7d080026 = 2097676326;
        public static final int string_7d080027 = 2097676327;
        public static final int string_7d080025 = 2097676325;
        public static final int string_7d08000b = 2097676299;
        public static final int string_7d08000c = 2097676300;
        public static final int string_7d08004c = 2097676364;
        public static final int string_7d08004d = 2097676365;
        public static final int string_7d08000d = 2097676301;
        /**
         * Entry 0x0000 of the string type, value equal to the base 2097676288. It sits between
         * 0x0d and 0xaa. Its neighbours 0x01 and 0x02 are declared far apart from it, near the end
         * and near the top of the class.
         */
        public static final int string_7d080000 = 2097676288;
        public static final int string_7d0800aa = 2097676458;
        public static final int string_7d08002f = 2097676335;
        public static final int string_7d08002e = 2097676334;
        public static final int string_7d080034 = 2097676340;
        public static final int string_7d080035 = 2097676341;
        public static final int string_7d080038 = 2097676344;
        public static final int string_7d080037 = 2097676343;
        public static final int string_7d080033 = 2097676339;
        public static final int string_7d080007 = 2097676295;
        public static final int string_7d0800af = 2097676463;
        public static final int string_7d0800ad = 2097676461;
        public static final int string_7d080020 = 2097676320;
        public static final int string_7d0800a4 = 2097676452;
        public static final int string_7d080031 = 2097676337;
        public static final int string_7d08002d = 2097676333;
        public static final int string_7d08008a = 2097676426;
        public static final int string_7d0800ae = 2097676462;
        public static final int string_7d08008f = 2097676431;
        public static final int string_7d080090 = 2097676432;
        public static final int string_7d080091 = 2097676433;
        public static final int string_7d08008d = 2097676429;
        public static final int string_7d08008e = 2097676430;
        public static final int string_7d0800b0 = 2097676464;
        public static final int string_7d080011 = 2097676305;
        public static final int string_7d080013 = 2097676307;
        public static final int string_7d080014 = 2097676308;
        public static final int string_7d080012 = 2097676306;
        public static final int string_7d080015 = 2097676309;
        public static final int string_7d080010 = 2097676304;
        public static final int string_7d080016 = 2097676310;
        public static final int string_7d08004e = 2097676366;
        public static final int string_7d080071 = 2097676401;
        /**
         * Entry 0xc3 is 195, so 2097676288 + 195 = 2097676483, the highest string entry in this
         * class. It is followed directly by 0xc2 (2097676482), one below it.
         */
        public static final int string_7d0800c3 = 2097676483;
        public static final int string_7d0800c2 = 2097676482;
        public static final int string_7d080070 = 2097676400;
        public static final int string_7d08006f = 2097676399;
        public static final int string_7d080064 = 2097676388;
        public static final int string_7d080067 = 2097676391;
        public static final int string_7d080066 = 2097676390;
        public static final int string_7d080065 = 2097676389;
        public static final int string_7d080068 = 2097676392;
        public static final int string_7d080063 = 2097676387;
        public static final int string_7d080032 = 2097676338;
        public static final int string_7d0800a5 = 2097676453;
        public static final int string_7d0800a6 = 2097676454;
        public static final int string_7d0800a7 = 2097676455;
        public static final int string_7d080039 = 2097676345;
        public static final int string_7d08003d = 2097676349;
        public static final int string_7d08003e = 2097676350;
        public static final int string_7d0800a1 = 2097676449;
        public static final int string_7d080047 = 2097676359;
        public static final int string_7d080048 = 2097676360;
        public static final int string_7d080049 = 2097676361;
        public static final int string_7d080043 = 2097676355;
        public static final int string_7d080044 = 2097676356;
        public static final int string_7d080045 = 2097676357;
        public static final int string_7d08004a = 2097676362;
        public static final int string_7d08004b = 2097676363;
        public static final int string_7d080046 = 2097676358;
        public static final int string_7d080042 = 2097676354;
        public static final int string_7d08003f = 2097676351;
        public static final int string_7d080040 = 2097676352;
        public static final int string_7d080041 = 2097676353;
        public static final int string_7d08002c = 2097676332;
        public static final int string_7d080021 = 2097676321;
        public static final int string_7d08002b = 2097676331;
        public static final int string_7d08002a = 2097676330;
        public static final int string_7d080005 = 2097676293;
        public static final int string_7d080029 = 2097676329;
        public static final int string_7d080028 = 2097676328;
        public static final int string_7d080006 = 2097676294;
        public static final int string_7d08005d = 2097676381;
        public static final int string_7d080018 = 2097676312;
        public static final int string_7d080019 = 2097676313;
        public static final int string_7d08001a = 2097676314;
        public static final int string_7d080083 = 2097676419;
        public static final int string_7d0800b8 = 2097676472;
        public static final int string_7d0800b9 = 2097676473;
        public static final int string_7d08001f = 2097676319;
        public static final int string_7d080061 = 2097676385;
        public static final int string_7d080088 = 2097676424;
        public static final int string_7d080087 = 2097676423;
        public static final int string_7d080086 = 2097676422;
        public static final int string_7d080074 = 2097676404;
        public static final int string_7d080072 = 2097676402;
        public static final int string_7d080073 = 2097676403;
        public static final int string_7d080075 = 2097676405;
        public static final int string_7d08006e = 2097676398;
        public static final int string_7d08006d = 2097676397;
        public static final int string_7d0800bd = 2097676477;
        public static final int string_7d08003b = 2097676347;
        public static final int string_7d08003a = 2097676346;
        public static final int string_7d080030 = 2097676336;
        public static final int string_7d0800bc = 2097676476;
        public static final int string_7d0800c0 = 2097676480;
        public static final int string_7d080089 = 2097676425;
        public static final int string_7d08005e = 2097676382;
        public static final int string_7d08005f = 2097676383;
        public static final int string_7d080060 = 2097676384;
        public static final int string_7d0800a9 = 2097676457;
        public static final int string_7d0800a8 = 2097676456;
        public static final int string_7d08006a = 2097676394;
        public static final int string_7d08006b = 2097676395;
        public static final int string_7d0800be = 2097676478;
        public static final int string_7d08006c = 2097676396;
        public static final int string_7d080085 = 2097676421;
        public static final int string_7d080062 = 2097676386;
        public static final int string_7d0800c1 = 2097676481;
        public static final int string_7d0800b5 = 2097676469;
        public static final int string_7d0800b6 = 2097676470;
        public static final int string_7d0800b4 = 2097676468;
        public static final int string_7d0800b1 = 2097676465;
        public static final int string_7d0800b3 = 2097676467;
        public static final int string_7d0800b2 = 2097676466;
        public static final int string_7d0800b7 = 2097676471;
        public static final int string_7d0800ba = 2097676474;
        public static final int string_7d080084 = 2097676420;
        public static final int string_7d080082 = 2097676418;
        public static final int string_7d080081 = 2097676417;
        /**
         * Entry 0x76 is 118, giving 2097676406. The fields from here run without a break to 0x7f
         * (127, value 2097676415). The entry 0x80 (2097676416) that would extend the run is
         * declared near the top of the class instead.
         */
        public static final int string_7d080076 = 2097676406;
        public static final int string_7d080077 = 2097676407;
        public static final int string_7d080078 = 2097676408;
        public static final int string_7d080079 = 2097676409;
        public static final int string_7d08007a = 2097676410;
        public static final int string_7d08007b = 2097676411;
        public static final int string_7d08007c = 2097676412;
        public static final int string_7d08007d = 2097676413;
        public static final int string_7d08007e = 2097676414;
        public static final int string_7d08007f = 2097676415;
        public static final int string_7d0800bf = 2097676479;
        public static final int string_7d080069 = 2097676393;
        public static final int string_7d08005b = 2097676379;
        public static final int string_7d08005c = 2097676380;
        public static final int string_7d08001b = 2097676315;
        public static final int string_7d08001c = 2097676316;
        public static final int string_7d08001d = 2097676317;
        public static final int string_7d08001e = 2097676318;
        public static final int string_7d080001 = 2097676289;
        /**
         * The class ends on entry 0x58 (88), value 2097676376. This is one above the 0x57 that
         * opens the class, which shows again that the first and last fields say nothing about the
         * range.
         */
        public static final int string_7d080058 = 2097676376;
    }

    /**
     * Style ids use type byte 0x09, with base 0x7d090000 = 2097152000 + 589824 = 2097741824. The
     * eight entries cover 0x0000 to 0x0007, but they are declared in the order 3, 1, 2, 0, 4, 6,
     * 5, 7.
     */
    public static final class style {
        /**
         * Entry 0x03 is 3, so 2097741824 + 3 = 2097741827. It is declared before entry 0x0000 (the
         * bare base 2097741824, three fields later).
         */
        public static final int style_7d090003 = 2097741827;
        public static final int style_7d090001 = 2097741825;
        public static final int style_7d090002 = 2097741826;
        public static final int style_7d090000 = 2097741824;
        public static final int style_7d090004 = 2097741828;
        public static final int style_7d090006 = 2097741830;
        public static final int style_7d090005 = 2097741829;
        /**
         * Entry 0x07 is 7, giving 2097741831, the highest style entry and the last field in the
         * file. The style and id type bytes, 0x09 and 0x0a, are adjacent, so 0x7d0a0000 is the
         * first value above 0x7d09ffff. A style index above 0xffff would therefore land in the id
         * range.
         */
        public static final int style_7d090007 = 2097741831;
    }
}
