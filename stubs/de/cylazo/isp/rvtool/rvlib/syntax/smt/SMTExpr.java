package de.cylazo.isp.rvtool.rvlib.syntax.smt;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.util.List;

/**
 * Stands in for the host's library. An expression over symbols S; it holds its operands, so
 * its symbols are those of its whole tree.
 */
public abstract class SMTExpr<S> implements Serializable, Cloneable {
	private ImmutableList<SMTExpr<S>> operands;

	@SafeVarargs
	protected SMTExpr(SMTExpr<S>... operands) {
		this(ImmutableList.copyOf(operands));
	}

	protected SMTExpr(List<? extends SMTExpr<S>> operands) {
		this.operands = ImmutableList.copyOf(operands);
	}

	@SuppressWarnings("unchecked")
	protected <E> E operand(int index) {
		return (E) operands.get(index);
	}

	@SuppressWarnings("unchecked")
	protected <E> ImmutableList<E> operands() {
		return (ImmutableList<E>) operands;
	}

	public ImmutableSet<S> getSymbols() {
		ImmutableSet.Builder<S> symbols = ImmutableSet.builder();

		for (SMTExpr<S> operand : operands) {
			symbols.addAll(operand.getSymbols());
		}

		return symbols.build();
	}

	/** A copy of this tree with each symbol replaced by its value; a symbol without one stays. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public SMTExpr<Void> resolveSymbols(ImmutableMap<S, SMTExpr<Void>> symbols2values) {
		try {
			SMTExpr copy = (SMTExpr) clone();
			copy.operands = operands.stream().map(operand -> operand.resolveSymbols(symbols2values)).collect(ImmutableList.toImmutableList());
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
