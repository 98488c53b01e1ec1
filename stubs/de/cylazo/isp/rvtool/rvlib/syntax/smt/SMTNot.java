package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: the negation of its expression. */
public class SMTNot<S> extends SMTBoolExpr<S> {
	public SMTNot(SMTBoolExpr<S> expression) {
		super(expression);
	}

	public SMTBoolExpr<S> getExpression() {
		return operand(0);
	}
}
