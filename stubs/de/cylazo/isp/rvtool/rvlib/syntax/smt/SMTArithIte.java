package de.cylazo.isp.rvtool.rvlib.syntax.smt;

/** Stands in for the host's library: if condition then thenExpr else elseExpr, arithmetic. */
public class SMTArithIte<S> extends SMTArithExpr<S> {
	public SMTArithIte(SMTBoolExpr<S> condition, SMTArithExpr<S> thenExpr, SMTArithExpr<S> elseExpr) {
		super(condition, thenExpr, elseExpr);
	}

	public SMTBoolExpr<S> getCondition() {
		return operand(0);
	}

	public SMTArithExpr<S> getThenExpr() {
		return operand(1);
	}

	public SMTArithExpr<S> getElseExpr() {
		return operand(2);
	}
}
