package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: for all object id variable, expression. */
public class SMTIdForall<S> extends SMTIdQuantifier<S> {
	public SMTIdForall(String variable, SMTBoolExpr<S> expression) {
		super(variable, expression);
	}
}
