package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: expression1 = expression2. */
public class SMTEq<S> extends SMTBoolExpr<S> {
	public SMTEq(SMTExpr<S> expression1, SMTExpr<S> expression2) {
		super(expression1, expression2);
	}

	public SMTExpr<S> getExpression1() {
		return operand(0);
	}

	public SMTExpr<S> getExpression2() {
		return operand(1);
	}
}
