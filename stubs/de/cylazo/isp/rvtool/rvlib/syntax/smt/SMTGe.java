package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: expression1 >= expression2. */
public class SMTGe<S> extends SMTBoolExpr<S> {
	public SMTGe(SMTArithExpr<S> expression1, SMTArithExpr<S> expression2) {
		super(expression1, expression2);
	}

	public SMTArithExpr<S> getExpression1() {
		return operand(0);
	}

	public SMTArithExpr<S> getExpression2() {
		return operand(1);
	}
}
