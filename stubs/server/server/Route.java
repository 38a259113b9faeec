package server;

/** One API path: turns a call into the envelope object (serialised with fastjson). */
public interface Route {
	Object answer(Call c) throws Exception;
}
