/*
 * Publishes a fixed table of integers: public static final int constants, plus int arrays that the
 * static block fills once when the class is first initialized. Nothing here computes or branches,
 * and other code only reads these values by name. Declarations are sorted by name: single letters
 * first, then names ending in 0, 1, 2 and so on, with lowercase before uppercase in each group.
 * Wherever int constants come after an array in that order, they start at 0 and rise strictly
 * until the next array. For example, t is followed by u = 0 through l1 = 122, and m1 by n1 = 0
 * through f3 = 113. The int constants are compile-time constants, so code compiled against them
 * keeps the values it saw then, and reading one does not initialize the class.
 */
package androidx.constraintlayout.widget;

/**
 * Final, and every member is static, so no instance is ever needed. Reading an int constant leaves
 * the class uninitialized, but the first read of any int[] field runs the static block below.
 */
public final class R$styleable {
   /**
    * A = 6 belongs to the run that follows array t; it sits between z = 5 and B = 7 of that run.
    * To find which run a constant belongs to, walk back in name order to the nearest array field:
    * A0 = 82 continues t's run, A1 = 22 is in the run after m1, and A3 = 19 is in the run after
    * k3.
    */
   public static final int A = 6;
   /**
    * A0 and A2 both hold 82 but lie in different runs: A0 follows t and A2 follows m1. The two
    * runs agree from a0/a2 through T0/T2 = 101 and then part, because t's run skips 102 (U0 = 103)
    * while m1's run does not (U2 = 102). Each pair after that differs by one, up to Z0 = 108
    * against Z2 = 107.
    */
   public static final int A0 = 82;
   public static final int A1 = 22;
   public static final int A2 = 82;
   public static final int A3 = 19;
   public static final int A4 = 96;
   public static final int A5 = 15;
   /**
    * Array field, assigned in the static block. As with every int[] here, final fixes only the
    * reference, so any code can still overwrite its elements, and such writes show to every other
    * reader of the field.
    */
   public static final int[] A6;
   public static final int A7 = 11;
   public static final int B = 7;
   public static final int B0 = 83;
   public static final int B1 = 25;
   public static final int B2 = 83;
   public static final int B3 = 20;
   public static final int B4 = 97;
   public static final int B5 = 16;
   public static final int[] B6;
   public static final int[] B7;
   public static final int C = 8;
   public static final int C0 = 84;
   public static final int C1 = 26;
   public static final int C2 = 84;
   public static final int C3 = 21;
   public static final int C4 = 99;
   public static final int C5 = 17;
   /**
    * C6 = 0 through L6 = 9 form the run after B6, a ten-entry array, and have no gaps.
    */
   public static final int C6 = 0;
   public static final int[] C7;
   public static final int D = 13;
   public static final int D0 = 85;
   public static final int D1 = 27;
   public static final int D2 = 85;
   public static final int D3 = 22;
   public static final int D4 = 100;
   public static final int D5 = 18;
   public static final int D6 = 1;
   /**
    * D7 = 0 through H7 = 4 is the last run in name order; it follows C7, which holds five values.
    */
   public static final int D7 = 0;
   public static final int E = 14;
   public static final int E0 = 86;
   public static final int E1 = 34;
   public static final int E2 = 86;
   public static final int E3 = 23;
   public static final int E4 = 101;
   public static final int E5 = 21;
   public static final int E6 = 2;
   public static final int E7 = 1;
   public static final int F = 15;
   public static final int F0 = 87;
   public static final int F1 = 35;
   public static final int F2 = 87;
   public static final int F3 = 24;
   public static final int F4 = 102;
   public static final int F5 = 22;
   public static final int F6 = 3;
   public static final int F7 = 2;
   public static final int G = 16;
   public static final int G0 = 88;
   public static final int G1 = 36;
   public static final int G2 = 88;
   public static final int G3 = 25;
   public static final int G4 = 103;
   public static final int G5 = 23;
   public static final int G6 = 4;
   public static final int G7 = 3;
   public static final int H = 17;
   public static final int H0 = 89;
   public static final int H1 = 37;
   public static final int H2 = 89;
   public static final int H3 = 26;
   public static final int H4 = 104;
   public static final int H5 = 24;
   public static final int H6 = 5;
   public static final int H7 = 4;
   public static final int I = 18;
   public static final int I0 = 90;
   public static final int I1 = 38;
   public static final int I2 = 90;
   public static final int I3 = 28;
   public static final int I4 = 105;
   public static final int I5 = 25;
   public static final int I6 = 6;
   public static final int[] I7;
   public static final int J = 19;
   public static final int J0 = 91;
   public static final int J1 = 39;
   public static final int J2 = 91;
   public static final int J3 = 29;
   public static final int J4 = 106;
   public static final int J5 = 26;
   public static final int J6 = 7;
   public static final int[] J7;
   public static final int K = 20;
   public static final int K0 = 92;
   public static final int K1 = 40;
   public static final int K2 = 92;
   public static final int K3 = 30;
   /**
    * K4 has no int constants after it, since L4 follows directly in name order.
    */
   public static final int[] K4;
   public static final int K5 = 27;
   public static final int K6 = 8;
   public static final int[] K7;
   public static final int L = 21;
   public static final int L0 = 93;
   public static final int L1 = 41;
   public static final int L2 = 93;
   public static final int L3 = 31;
   public static final int[] L4;
   public static final int L5 = 28;
   public static final int L6 = 9;
   public static final int[] L7;
   public static final int M = 22;
   public static final int M0 = 94;
   public static final int M1 = 42;
   public static final int M2 = 94;
   public static final int M3 = 32;
   /**
    * M4 = 0 through W4 = 10 follow L4, which holds 11 entries, one more than this run's top value.
    */
   public static final int M4 = 0;
   public static final int M5 = 29;
   public static final int[] M6;
   public static final int[] M7;
   public static final int N = 23;
   public static final int N0 = 95;
   public static final int N1 = 43;
   public static final int N2 = 95;
   public static final int N3 = 33;
   public static final int N4 = 1;
   public static final int N5 = 30;
   public static final int[] N6;
   public static final int O = 24;
   public static final int O0 = 96;
   public static final int O1 = 44;
   public static final int O2 = 96;
   public static final int O3 = 34;
   public static final int O4 = 2;
   public static final int O5 = 31;
   public static final int[] O6;
   public static final int P = 25;
   public static final int P0 = 97;
   public static final int P1 = 45;
   public static final int P2 = 97;
   public static final int P3 = 53;
   public static final int P4 = 3;
   public static final int P5 = 32;
   public static final int[] P6;
   public static final int Q = 26;
   public static final int Q0 = 98;
   public static final int Q1 = 46;
   public static final int Q2 = 98;
   public static final int Q3 = 54;
   public static final int Q4 = 4;
   public static final int Q5 = 33;
   public static final int[] Q6;
   public static final int R = 28;
   public static final int R0 = 99;
   public static final int R1 = 47;
   public static final int R2 = 99;
   public static final int R3 = 55;
   public static final int R4 = 5;
   public static final int R5 = 37;
   public static final int[] R6;
   public static final int S = 29;
   public static final int S0 = 100;
   public static final int S1 = 48;
   public static final int S2 = 100;
   public static final int S3 = 56;
   public static final int S4 = 6;
   public static final int S5 = 38;
   public static final int[] S6;
   public static final int T = 30;
   public static final int T0 = 101;
   public static final int T1 = 49;
   public static final int T2 = 101;
   public static final int T3 = 57;
   public static final int T4 = 7;
   public static final int T5 = 39;
   public static final int[] T6;
   public static final int U = 31;
   public static final int U0 = 103;
   public static final int U1 = 50;
   public static final int U2 = 102;
   public static final int U3 = 58;
   public static final int U4 = 8;
   public static final int U5 = 40;
   public static final int[] U6;
   public static final int V = 32;
   public static final int V0 = 104;
   public static final int V1 = 51;
   public static final int V2 = 103;
   public static final int V3 = 59;
   public static final int V4 = 9;
   public static final int V5 = 41;
   public static final int[] V6;
   public static final int W = 33;
   public static final int W0 = 105;
   public static final int W1 = 52;
   public static final int W2 = 104;
   public static final int W3 = 63;
   public static final int W4 = 10;
   public static final int W5 = 42;
   public static final int[] W6;
   public static final int X = 35;
   public static final int X0 = 106;
   public static final int X1 = 53;
   public static final int X2 = 105;
   public static final int X3 = 64;
   public static final int[] X4;
   public static final int X5 = 43;
   /**
    * X6 = 0, Y6 = 1, Z6 = 3 and a7 = 4 form the run after W6, a five-entry array. The value 2 is
    * skipped, so no constant in this run holds it.
    */
   public static final int X6 = 0;
   public static final int Y = 54;
   public static final int Y0 = 107;
   public static final int Y1 = 54;
   public static final int Y2 = 106;
   public static final int Y3 = 65;
   public static final int[] Y4;
   public static final int Y5 = 44;
   public static final int Y6 = 1;
   public static final int Z = 55;
   public static final int Z0 = 108;
   public static final int Z1 = 55;
   public static final int Z2 = 107;
   public static final int Z3 = 66;
   public static final int[] Z4;
   public static final int Z5 = 45;
   public static final int Z6 = 3;
   /**
    * First field in name order. The fields a through t are all arrays, so the first run of int
    * constants starts only at u.
    */
   public static final int[] a;
   public static final int a0 = 56;
   public static final int a1 = 110;
   public static final int a2 = 56;
   public static final int a3 = 108;
   public static final int a4 = 67;
   public static final int[] a5;
   public static final int a6 = 46;
   public static final int a7 = 4;
   public static final int[] b;
   public static final int b0 = 57;
   public static final int b1 = 111;
   public static final int b2 = 57;
   public static final int b3 = 109;
   public static final int b4 = 68;
   public static final int[] b5;
   public static final int b6 = 47;
   public static final int[] b7;
   public static final int[] c;
   public static final int c0 = 58;
   public static final int c1 = 112;
   public static final int c2 = 58;
   public static final int c3 = 110;
   public static final int c4 = 69;
   public static final int[] c5;
   public static final int c6 = 48;
   public static final int[] c7;
   public static final int[] d;
   public static final int d0 = 59;
   public static final int d1 = 113;
   public static final int d2 = 59;
   public static final int d3 = 111;
   public static final int d4 = 70;
   public static final int[] d5;
   public static final int d6 = 49;
   public static final int[] d7;
   public static final int[] e;
   public static final int e0 = 60;
   public static final int e1 = 115;
   public static final int e2 = 60;
   public static final int e3 = 112;
   public static final int e4 = 71;
   public static final int[] e5;
   public static final int e6 = 50;
   public static final int[] e7;
   public static final int[] f;
   public static final int f0 = 61;
   public static final int f1 = 116;
   public static final int f2 = 61;
   public static final int f3 = 113;
   public static final int f4 = 72;
   public static final int[] f5;
   public static final int f6 = 51;
   /**
    * f7 = 0 and g7 = 1 follow e7, which holds two entries.
    */
   public static final int f7 = 0;
   public static final int[] g;
   public static final int g0 = 62;
   public static final int g1 = 117;
   public static final int g2 = 62;
   public static final int[] g3;
   public static final int g4 = 73;
   public static final int[] g5;
   public static final int g6 = 52;
   public static final int g7 = 1;
   public static final int[] h;
   public static final int h0 = 63;
   public static final int h1 = 118;
   public static final int h2 = 63;
   public static final int[] h3;
   public static final int h4 = 74;
   public static final int[] h5;
   public static final int h6 = 53;
   public static final int[] h7;
   public static final int[] i;
   public static final int i0 = 64;
   public static final int i1 = 119;
   public static final int i2 = 64;
   /**
    * i3 = 0 and j3 = 1 follow h3, a two-entry array, and end where k3 begins.
    */
   public static final int i3 = 0;
   public static final int i4 = 75;
   public static final int[] i5;
   public static final int i6 = 54;
   public static final int[] i7;
   public static final int[] j;
   public static final int j0 = 65;
   public static final int j1 = 120;
   public static final int j2 = 65;
   public static final int j3 = 1;
   public static final int j4 = 76;
   public static final int[] j5;
   public static final int j6 = 55;
   public static final int[] j7;
   public static final int[] k;
   public static final int k0 = 66;
   public static final int k1 = 121;
   public static final int k2 = 66;
   public static final int[] k3;
   public static final int k4 = 77;
   public static final int[] k5;
   public static final int k6 = 59;
   public static final int[] k7;
   public static final int[] l;
   public static final int l0 = 67;
   public static final int l1 = 122;
   public static final int l2 = 67;
   /**
    * l3 = 0 starts the run after k3, which ends at J4 = 106 just before K4. It crosses from the
    * names ending in 3 into those ending in 4: Z3 = 66 is followed by a4 = 67. Its gaps include 9
    * to 12 (t3 = 8, u3 = 13) and 35 to 52 (O3 = 34, P3 = 53).
    */
   public static final int l3 = 0;
   public static final int l4 = 78;
   public static final int[] l5;
   public static final int l6 = 60;
   public static final int[] l7;
   public static final int[] m;
   public static final int m0 = 68;
   /**
    * m1 ends the run that began at u and climbed to l1 = 122. The next constant, n1, starts again
    * at 0.
    */
   public static final int[] m1;
   public static final int m2 = 68;
   public static final int m3 = 1;
   public static final int m4 = 79;
   /**
    * m5 = 0 starts the run after l5, which ends at t6 = 70 just before u6. It skips 56 to 58
    * between j6 = 55 and k6 = 59, and 69 between s6 = 68 and t6 = 70.
    */
   public static final int m5 = 0;
   public static final int m6 = 61;
   public static final int[] m7;
   public static final int[] n;
   public static final int n0 = 69;
   /**
    * n1 = 0 starts the run after m1, which rises to f3 = 113. It skips 7 to 13 between t1 = 6 and
    * u1 = 14, and 28 to 33 between D1 = 27 and E1 = 34.
    */
   public static final int n1 = 0;
   public static final int n2 = 69;
   public static final int n3 = 2;
   public static final int n4 = 80;
   public static final int n5 = 1;
   public static final int n6 = 63;
   public static final int[] n7;
   public static final int[] o;
   public static final int o0 = 70;
   public static final int o1 = 1;
   public static final int o2 = 70;
   public static final int o3 = 3;
   public static final int o4 = 81;
   public static final int o5 = 2;
   public static final int o6 = 64;
   public static final int[] o7;
   public static final int[] p;
   public static final int p0 = 71;
   public static final int p1 = 2;
   public static final int p2 = 71;
   public static final int p3 = 4;
   public static final int p4 = 82;
   public static final int p5 = 3;
   public static final int p6 = 65;
   /**
    * p7 = 0 through A7 = 11 follow o7, which holds 12 values, one more than this run's top; B7
    * ends the run.
    */
   public static final int p7 = 0;
   public static final int[] q;
   public static final int q0 = 72;
   public static final int q1 = 3;
   public static final int q2 = 72;
   public static final int q3 = 5;
   public static final int q4 = 84;
   public static final int q5 = 4;
   public static final int q6 = 66;
   public static final int q7 = 1;
   public static final int[] r;
   public static final int r0 = 73;
   public static final int r1 = 4;
   public static final int r2 = 73;
   public static final int r3 = 6;
   public static final int r4 = 86;
   public static final int r5 = 5;
   public static final int r6 = 67;
   public static final int r7 = 2;
   public static final int[] s;
   public static final int s0 = 74;
   public static final int s1 = 5;
   public static final int s2 = 74;
   public static final int s3 = 7;
   public static final int s4 = 87;
   public static final int s5 = 6;
   public static final int s6 = 68;
   public static final int s7 = 3;
   public static final int[] t;
   public static final int t0 = 75;
   public static final int t1 = 6;
   public static final int t2 = 75;
   public static final int t3 = 8;
   public static final int t4 = 88;
   public static final int t5 = 7;
   public static final int t6 = 70;
   public static final int t7 = 4;
   /**
    * u = 0 opens the longest run, which climbs to l1 = 122 with gaps. Examples are 9 to 12 between
    * C = 8 and D = 13, and 36 to 53 between X = 35 and Y = 54.
    */
   public static final int u = 0;
   public static final int u0 = 76;
   public static final int u1 = 14;
   public static final int u2 = 76;
   public static final int u3 = 13;
   public static final int u4 = 89;
   public static final int u5 = 8;
   public static final int[] u6;
   public static final int u7 = 5;
   public static final int v = 1;
   public static final int v0 = 77;
   public static final int v1 = 15;
   public static final int v2 = 77;
   public static final int v3 = 14;
   public static final int v4 = 90;
   public static final int v5 = 9;
   public static final int[] v6;
   public static final int v7 = 6;
   public static final int w = 2;
   public static final int w0 = 78;
   public static final int w1 = 16;
   public static final int w2 = 78;
   public static final int w3 = 15;
   public static final int w4 = 91;
   public static final int w5 = 10;
   public static final int[] w6;
   public static final int w7 = 7;
   public static final int x = 3;
   public static final int x0 = 79;
   public static final int x1 = 17;
   public static final int x2 = 79;
   public static final int x3 = 16;
   public static final int x4 = 93;
   public static final int x5 = 11;
   public static final int[] x6;
   public static final int x7 = 8;
   public static final int y = 4;
   public static final int y0 = 80;
   public static final int y1 = 18;
   public static final int y2 = 80;
   public static final int y3 = 17;
   public static final int y4 = 94;
   public static final int y5 = 12;
   public static final int[] y6;
   public static final int y7 = 9;
   public static final int z = 5;
   public static final int z0 = 81;
   public static final int z1 = 19;
   public static final int z2 = 81;
   public static final int z3 = 18;
   public static final int z4 = 95;
   public static final int z5 = 13;
   public static final int[] z6;
   public static final int z7 = 10;

   static {
      // Runs once, when the class is initialized, and assigns every array field in the order
      // written. Java requires each blank static final to be assigned exactly once here, so a new
      // array field needs its assignment in this block or the class will not compile. Every
      // non-empty array below lists its values in strictly ascending order, with no value repeated
      // within one array.
      a = new int[]{2130968661, 2130968669, 2130968670, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902,
         2130968903, 2130968951, 2130968988, 2130968989, 2130969019, 2130969130, 2130969137, 2130969145,
         2130969146, 2130969149, 2130969169, 2130969189, 2130969325, 2130969457, 2130969526, 2130969538,
         2130969539, 2130969723, 2130969727, 2130969845, 2130969857};
      // A one-value array; 16842931 is also the first entry of v6. Each new int[] here is a
      // separate object, so arrays that share values stay independent when one is edited.
      b = new int[]{16842931};
      c = new int[]{16843071};
      // d is empty (length 0), as are f5, g5 and h5. Any index into it throws
      // ArrayIndexOutOfBoundsException, and a loop over it runs zero times.
      d = new int[0];
      e = new int[]{2130968661, 2130968669, 2130968845, 2130969130, 2130969727, 2130969857};
      f = new int[]{2130969045, 2130969177};
      g = new int[]{16842994, 2130968755, 2130968756, 2130969314, 2130969315, 2130969451, 2130969647, 2130969655};
      // h and h7 hold the same six values in the same order but are separate objects. h == h7 is
      // false, and a write to one does not show in the other.
      h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      // i7 is i without its first value, and j also opens with 16843161, the value i7 holds.
      i = new int[]{16842960, 16843161};
      j = new int[]{16843161, 16843849, 16843850, 16843851};
      k = new int[]{16843033, 2130969677, 2130969843, 2130969844};
      l = new int[]{16843074, 2130969839, 2130969840, 2130969841};
      m = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
      n = new int[]{16842804, 2130968653, 2130968654, 2130968655, 2130968656, 2130968657, 2130969002, 2130969003,
         2130969004, 2130969005, 2130969007, 2130969008, 2130969009, 2130969010, 2130969022, 2130969084,
         2130969109, 2130969118, 2130969213, 2130969306, 2130969781, 2130969815};
      // With 127 entries, o is the longest array here. No int constants follow it in name order,
      // because p comes next.
      o = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587,
         2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596,
         2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604,
         2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612,
         2130968613, 2130968614, 2130968619, 2130968629, 2130968630, 2130968631, 2130968632, 2130968652,
         2130968709, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752, 2130968758, 2130968759,
         2130968784, 2130968793, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858,
         2130968859, 2130968866, 2130968867, 2130968874, 2130968913, 2130968984, 2130968985, 2130968986,
         2130968993, 2130968995, 2130969013, 2130969014, 2130969016, 2130969017, 2130969018, 2130969145,
         2130969162, 2130969310, 2130969311, 2130969312, 2130969313, 2130969316, 2130969317, 2130969318,
         2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969492, 2130969493,
         2130969494, 2130969525, 2130969527, 2130969547, 2130969550, 2130969551, 2130969552, 2130969609,
         2130969612, 2130969613, 2130969614, 2130969665, 2130969666, 2130969736, 2130969792, 2130969794,
         2130969795, 2130969796, 2130969798, 2130969799, 2130969800, 2130969801, 2130969809, 2130969810,
         2130969859, 2130969860, 2130969861, 2130969862, 2130969926, 2130969942, 2130969943, 2130969944,
         2130969945, 2130969946, 2130969947, 2130969948, 2130969949, 2130969950, 2130969951};
      p = new int[]{2130968636};
      q = new int[]{2130968770, 2130968771, 2130968772, 2130968773, 2130968774, 2130968775, 2130968776, 2130968777,
         2130968778, 2130968779};
      r = new int[]{16843173, 16843551, 16844359, 2130968637, 2130969209};
      s = new int[]{16843015, 2130968753, 2130968760, 2130968761};
      // t holds 123 entries, one more than 122, the top of the run u through l1 that follows it.
      t = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
         16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
         16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968641, 2130968642,
         2130968679, 2130968680, 2130968681, 2130968780, 2130968893, 2130968894, 2130969001, 2130969089,
         2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097,
         2130969098, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969105, 2130969106,
         2130969107, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231,
         2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239,
         2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
         2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255,
         2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
         2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969272,
         2130969273, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283,
         2130969286, 2130969296, 2130969436, 2130969437, 2130969500, 2130969507, 2130969518, 2130969540,
         2130969541, 2130969542, 2130969878, 2130969880, 2130969882, 2130969933};
      // m1 holds 114 entries, one more than f3 = 113, the top of the run n1 through f3 that
      // follows it. Its single-value neighbour in the last block, M7, repeats one of its values,
      // 2130968890.
      m1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
         16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
         16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968679, 2130968680, 2130968681,
         2130968780, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968890, 2130968893,
         2130968894, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969095,
         2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969103, 2130969104,
         2130969105, 2130969106, 2130969107, 2130969216, 2130969225, 2130969226, 2130969227, 2130969228,
         2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236,
         2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244,
         2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
         2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
         2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268,
         2130969269, 2130969270, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279, 2130969280,
         2130969281, 2130969282, 2130969283, 2130969286, 2130969291, 2130969296};
      g3 = new int[]{2130969553, 2130969554, 2130969555, 2130969556};
      h3 = new int[]{2130968896, 2130969514};
      // k3 shares most of its values with t. It leaves some out, for example 2130968894 and
      // 2130969228, and adds 2130969438 after 2130969437. It holds 107 entries, one more than J4 =
      // 106, the top of the run l3 through J4.
      k3 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
         16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
         16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968641, 2130968642,
         2130968679, 2130968680, 2130968681, 2130968780, 2130968893, 2130969001, 2130969089, 2130969090,
         2130969091, 2130969092, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098,
         2130969099, 2130969100, 2130969101, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107,
         2130969225, 2130969226, 2130969227, 2130969231, 2130969235, 2130969236, 2130969237, 2130969240,
         2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248,
         2130969249, 2130969250, 2130969251, 2130969254, 2130969259, 2130969260, 2130969263, 2130969264,
         2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969272, 2130969273,
         2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969286,
         2130969296, 2130969436, 2130969437, 2130969438, 2130969500, 2130969507, 2130969518, 2130969540,
         2130969541, 2130969542, 2130969878, 2130969880, 2130969882, 2130969933};
      // K4 holds 121 entries. Against t it inserts 16843189 and 16843190 after 16843072 and adds
      // 2130968576 and 2130968982. It also drops values that t carries, such as 2130969243 and
      // 2130969933.
      K4 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
         16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
         16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
         2130968576, 2130968641, 2130968642, 2130968679, 2130968680, 2130968681, 2130968780, 2130968893,
         2130968894, 2130968982, 2130969001, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093,
         2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101,
         2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969225, 2130969226, 2130969227,
         2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235,
         2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969244,
         2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252,
         2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260,
         2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969267, 2130969268, 2130969269,
         2130969270, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281,
         2130969282, 2130969283, 2130969286, 2130969296, 2130969436, 2130969437, 2130969500, 2130969507,
         2130969518, 2130969542, 2130969880, 2130969882};
      // L4 holds 11 entries: 8 on the first line and 3 on the second.
      L4 = new int[]{2130968650, 2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968952,
         2130968953, 2130968954, 2130969398};
      X4 = new int[]{2130968648, 2130968649, 2130968677, 2130968852, 2130969006, 2130969123, 2130969664, 2130969827};
      Y4 = new int[]{2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116};
      Z4 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969108, 2130969117, 2130969118, 2130969119,
         2130969887};
      a5 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
         16844049, 16844050, 16844051};
      b5 = new int[]{16843173, 16844052};
      c5 = new int[]{2130968639, 2130968705, 2130968728, 2130968912, 2130968942, 2130969163, 2130969164, 2130969165,
         2130969166, 2130969476, 2130969579, 2130969585, 2130969596, 2130969935};
      d5 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
         16843560, 16843770, 16843840, 2130968944, 2130969122, 2130969436, 2130969438, 2130969878, 2130969880,
         2130969882};
      // e5 and j5 differ only at their tails. After 2130969882, e5 ends with 2130969937 to
      // 2130969941, while j5 ends with 2130969936 to 2130969940. e5 also lacks 16843552, 16843553
      // and 2130969878, which d5 has.
      e5 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
         16843840, 2130968944, 2130969122, 2130969436, 2130969438, 2130969880, 2130969882, 2130969937,
         2130969938, 2130969939, 2130969940, 2130969941};
      // f5, g5 and h5 are three distinct empty arrays. Each new int[0] makes its own object, so
      // none of them is == to another or to d.
      f5 = new int[0];
      g5 = new int[0];
      h5 = new int[0];
      i5 = new int[]{2130968944, 2130969001, 2130969122, 2130969206, 2130969438, 2130969500, 2130969502, 2130969503,
         2130969504, 2130969505, 2130969658, 2130969880};
      j5 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
         16843840, 2130968944, 2130969122, 2130969436, 2130969438, 2130969880, 2130969882, 2130969936,
         2130969937, 2130969938, 2130969939, 2130969940};
      k5 = new int[]{2130969122, 2130969438, 2130969439, 2130969440, 2130969467, 2130969469, 2130969470, 2130969884,
         2130969885, 2130969886, 2130969928, 2130969929, 2130969930};
      // l5 holds 75 entries; the run after it, m5 through t6, tops out at 70.
      l5 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
         2130968679, 2130968680, 2130968681, 2130968780, 2130968893, 2130968894, 2130969225, 2130969226,
         2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234,
         2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
         2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250,
         2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258,
         2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267,
         2130969268, 2130969269, 2130969270, 2130969272, 2130969273, 2130969277, 2130969278, 2130969279,
         2130969280, 2130969281, 2130969282, 2130969283, 2130969286, 2130969296, 2130969381, 2130969386,
         2130969401, 2130969405};
      // u6 begins a stretch of arrays, u6 through B6, with no constants between them, so the next
      // run, C6 through L6, follows B6 alone.
      u6 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968989, 2130968994, 2130969393, 2130969643};
      v6 = new int[]{16842931, 16842996, 16842997, 16843137};
      w6 = new int[]{16843436, 16843437};
      x6 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
      y6 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
         16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968638, 2130968897,
         2130969155, 2130969156, 2130969465, 2130969638, 2130969864};
      z6 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969531, 2130969721};
      A6 = new int[]{2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411};
      B6 = new int[]{2130968641, 2130968642, 2130969001, 2130969435, 2130969437, 2130969500, 2130969540, 2130969541,
         2130969542, 2130969880};
      M6 = new int[]{2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432};
      N6 = new int[]{2130969468, 2130969471};
      O6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085,
         2130968706, 2130968707, 2130969597, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808,
         2130969816, 2130969817, 2130969818, 2130969819, 2130969821, 2130969822, 2130969823, 2130969824};
      P6 = new int[]{2130968645, 2130968943, 2130969216, 2130969413, 2130969436, 2130969645};
      Q6 = new int[]{2130968975, 2130969217};
      R6 = new int[]{2130969777, 2130969778, 2130969779};
      S6 = new int[]{2130968833, 2130969775};
      T6 = new int[]{2130968651, 2130968996, 2130968998, 2130968999, 2130969304, 2130969377, 2130969385, 2130969441,
         2130969460, 2130969473, 2130969578, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676,
         2130969865, 2130969866, 2130969867};
      U6 = new int[]{16843126, 16843465, 2130969475};
      V6 = new int[]{2130969708};
      // W6 holds five entries; the run after it, X6 through a7, reaches 4 but skips 2.
      W6 = new int[]{16842972, 16843551, 2130969259, 2130969436, 2130969933};
      b7 = new int[]{2130969478, 2130969484};
      c7 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968838, 2130968889, 2130968977, 2130969125,
         2130969157, 2130969215, 2130969543, 2130969544, 2130969607, 2130969608, 2130969722, 2130969731,
         2130969934};
      d7 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969526};
      e7 = new int[]{16842960, 2130968895};
      h7 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      i7 = new int[]{16843161};
      j7 = new int[]{2130968978};
      k7 = new int[]{16843044, 16843045, 16843074, 2130969646, 2130969671, 2130969734, 2130969735, 2130969737,
         2130969833, 2130969834, 2130969835, 2130969869, 2130969876, 2130969877};
      l7 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
         16843108, 16843692, 16844165, 2130969109, 2130969118, 2130969781, 2130969815};
      m7 = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692,
         2130968706, 2130968707, 2130969812, 2130969816, 2130969817};
      n7 = new int[]{16842927, 16843072, 2130968754, 2130968846, 2130968847, 2130968898, 2130968899, 2130968900,
         2130968901, 2130968902, 2130968903, 2130969325, 2130969326, 2130969379, 2130969394, 2130969454,
         2130969455, 2130969526, 2130969723, 2130969725, 2130969726, 2130969845, 2130969849, 2130969850,
         2130969851, 2130969852, 2130969853, 2130969854, 2130969855, 2130969856};
      // o7 holds 12 entries, matching the run p7 = 0 through A7 = 11 that follows it.
      o7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
         16843770, 16843840, 2130969878};
      B7 = new int[]{16842960, 2130968658, 2130968891, 2130968892, 2130969015, 2130969217, 2130969433, 2130969500,
         2130969701, 2130969879, 2130969881};
      // C7 holds five entries; D7 = 0 through H7 = 4 follow it as the final run.
      C7 = new int[]{2130968895, 2130969560, 2130969561, 2130969562, 2130969563};
      I7 = new int[]{16842752, 16842970, 2130969480, 2130969483, 2130969825};
      J7 = new int[]{16842964, 2130968671, 2130968672};
      K7 = new int[]{16842960, 16842994, 16842995};
      L7 = new int[]{16842960, 2130968578, 2130968579, 2130968832, 2130969015, 2130969158, 2130969159, 2130969433,
         2130969438, 2130969472, 2130969500, 2130969625, 2130969879, 2130969917, 2130969927};
      // Last assignment in the block, so M7 is the last field set when initialization finishes. It
      // holds one value, which m1 also contains.
      M7 = new int[]{2130968890};
   }
}
