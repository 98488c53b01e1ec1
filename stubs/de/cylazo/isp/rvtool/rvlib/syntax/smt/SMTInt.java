package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: an integer. */
public class SMTInt<S> extends SMTArithExpr<S> {
	private final long value;

	public SMTInt(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
