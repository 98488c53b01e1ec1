package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Stands in for the host's library: the product of its expressions. */
public class SMTMul<S> extends SMTArithExpr<S> {
	public SMTMul(List<? extends SMTArithExpr<S>> expressions) {
		super(expressions);
	}

	public ImmutableList<SMTArithExpr<S>> getExpressions() {
		return operands();
	}
}
