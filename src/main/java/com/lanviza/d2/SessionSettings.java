package com.lanviza.d2;

/**
 * Read-only view of session settings; d.a(String[]) returns one after the option array and the
 * config overrides have both been applied.
 */
public interface b {
	float a();
	boolean b();
	boolean c();
	boolean d();
	boolean e();
	boolean f();
	boolean g();
	boolean h();
	boolean i();
	boolean j();
	boolean k();
	boolean l();
	int m();
	boolean n();
	int o();
	boolean p();
	boolean q();

	float r();
	boolean s();
	boolean t();
	long u();
	int v();
	int w();
	boolean x();
	boolean y();
	boolean z();
	boolean A();
	boolean B();
	boolean C();
	boolean D();
	boolean E();
	boolean F();
	boolean G();
	boolean H();
	boolean I();
	boolean J();

	boolean K();
	boolean L();
	boolean M();
	long N();
	int O();
	boolean P();
	a Q();
	boolean R();
	boolean S();
	boolean T();

}
