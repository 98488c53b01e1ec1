package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: for all boolean variable, expression. */
public class SMTBoolForall<S> extends SMTBoolQuantifier<S> {
	public SMTBoolForall(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
