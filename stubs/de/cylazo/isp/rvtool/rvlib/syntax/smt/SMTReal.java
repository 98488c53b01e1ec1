package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: a real number. */
public class SMTReal<S> extends SMTArithExpr<S> {
	private final double value;

	public SMTReal(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}
}
