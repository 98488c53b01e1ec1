package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableList;

import java.util.List;

/** Stands in for the host's library: the sum of its expressions. */
public class SMTAdd<S> extends SMTArithExpr<S> {
	public SMTAdd(List<? extends SMTArithExpr<S>> expressions) {
		super(expressions);
	}

	public ImmutableList<SMTArithExpr<S>> getExpressions() {
		return operands();
	}
}
