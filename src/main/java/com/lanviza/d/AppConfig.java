package com.lanviza.d;

import com.lanviza.session.h;
import com.lanviza.network.d;
import com.lanviza.capture.i;

import java.util.Map;

import org.json.JSONObject;

/**
 * Read-only accessors with no parameters; callers use each one only for the type it returns.
 */
public interface a {
	long a();
	com.lanviza.e.b b();
	String c();
	h d();
	String e();
	String f();
	String g();
	i h();
	d i();
	String j();
	String k();
	String l();
	String m();
	String n();
	boolean o();
	String p();
	com.lanviza.f.i q();
	boolean r();
	JSONObject s();
	String t();
	Map<String, String> u();
	com.lanviza.j.b v();
	String w();
	com.lanviza.l.d.b x();
	com.lanviza.h.b.c y();
}
