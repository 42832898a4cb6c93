/*
 * Holds boxed Integer feature ids as constants, numbered 1 to 81 in declaration order with no gaps
 * or repeats; the class has no state and no instances.
 */
package login;

/**
 * Ids of the login features a client asks for in its login (each is a numeric feature id the
 * server knows).
 */
public final class LoginFeatures {
    /**
     * Numbering starts at 1, and each constant is one more than the one above it, so a constant's
     * value equals its position in the list.
     */
    public static final Integer FEATURE_A = 1;
    public static final Integer FEATURE_A0 = 2;
    public static final Integer FEATURE_B = 3;
    public static final Integer FEATURE_C = 4;
    public static final Integer FEATURE_C0 = 5;
    public static final Integer FEATURE_D = 6;
    public static final Integer FEATURE_E = 7;
    public static final Integer FEATURE_F = 8;
    public static final Integer FEATURE_G = 9;
    public static final Integer FEATURE_H = 10;
    public static final Integer FEATURE_I = 11;
    public static final Integer FEATURE_J = 12;
    /**
     * No FEATURE_K is declared between J and L, and no value is skipped for it: L takes 13 right
     * after J's 12.
     */
    public static final Integer FEATURE_L = 13;
    public static final Integer FEATURE_L0 = 14;
    public static final Integer FEATURE_M = 15;
    public static final Integer FEATURE_N = 16;
    public static final Integer FEATURE_O = 17;
    public static final Integer FEATURE_P = 18;
    public static final Integer FEATURE_Q = 19;
    public static final Integer FEATURE_R = 20;
    public static final Integer FEATURE_S = 21;
    public static final Integer FEATURE_T = 22;
    public static final Integer FEATURE_T0 = 23;
    public static final Integer FEATURE_U = 24;
    public static final Integer FEATURE_U0 = 25;
    public static final Integer FEATURE_V = 26;
    public static final Integer FEATURE_V0 = 27;
    public static final Integer FEATURE_W = 28;
    public static final Integer FEATURE_X = 29;
    public static final Integer FEATURE_Z = 30;
    /**
     * Uppercase names end at 30 with FEATURE_Z, and lowercase names continue the same count from
     * 31. Every value lies in -128..127, so autoboxing returns cached Integer instances; equals
     * still compares any two Integers correctly.
     */
    public static final Integer FEATURE_a = 31;
    public static final Integer FEATURE_a1 = 32;
    public static final Integer FEATURE_b = 33;
    public static final Integer FEATURE_b0 = 34;
    public static final Integer FEATURE_b1 = 35;
    public static final Integer FEATURE_c = 36;
    public static final Integer FEATURE_c0 = 37;
    public static final Integer FEATURE_d = 38;
    public static final Integer FEATURE_d0 = 39;
    public static final Integer FEATURE_e = 40;
    public static final Integer FEATURE_e0 = 41;
    public static final Integer FEATURE_e1 = 42;
    public static final Integer FEATURE_f = 43;
    public static final Integer FEATURE_f0 = 44;
    public static final Integer FEATURE_f1 = 45;
    public static final Integer FEATURE_g = 46;
    public static final Integer FEATURE_g0 = 47;
    public static final Integer FEATURE_g1 = 48;
    public static final Integer FEATURE_h = 49;
    public static final Integer FEATURE_h0 = 50;
    public static final Integer FEATURE_i = 51;
    public static final Integer FEATURE_i0 = 52;
    public static final Integer FEATURE_i1 = 53;
    public static final Integer FEATURE_j = 54;
    public static final Integer FEATURE_j0 = 55;
    public static final Integer FEATURE_j1 = 56;
    public static final Integer FEATURE_k = 57;
    public static final Integer FEATURE_k1 = 58;
    public static final Integer FEATURE_l = 59;
    public static final Integer FEATURE_m1 = 60;
    public static final Integer FEATURE_n1 = 61;
    public static final Integer FEATURE_o = 62;
    public static final Integer FEATURE_o0 = 63;
    public static final Integer FEATURE_p = 64;
    public static final Integer FEATURE_p0 = 65;
    public static final Integer FEATURE_q = 66;
    public static final Integer FEATURE_q0 = 67;
    public static final Integer FEATURE_r = 68;
    public static final Integer FEATURE_r0 = 69;
    public static final Integer FEATURE_s = 70;
    public static final Integer FEATURE_s0 = 71;
    public static final Integer FEATURE_s1 = 72;
    public static final Integer FEATURE_t0 = 73;
    public static final Integer FEATURE_v1 = 74;
    public static final Integer FEATURE_w = 75;
    public static final Integer FEATURE_x = 76;
    public static final Integer FEATURE_x0 = 77;
    public static final Integer FEATURE_x1 = 78;
    public static final Integer FEATURE_y1 = 79;
    public static final Integer FEATURE_z = 80;
    /**
     * The highest id, 81, equals the number of constants declared.
     */
    public static final Integer FEATURE_z1 = 81;

    /**
     * Private and empty, so the class serves only its static constants.
     */
    private LoginFeatures() {
    }
}
