package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: for all integer variable, expression. */
public class SMTIntForall<S> extends SMTBoolQuantifier<S> {
	public SMTIntForall(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
