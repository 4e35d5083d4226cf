package vue.exam.core.persistence;

import com.vue.util.Validator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.BeanFactoryAware;

/**
 * The {@link PersistenceStore} of a delivery: it appends each transaction to the {@link TransactionLog} and
 * then applies it through the {@link TransactionHandler} registered for the transaction's class. After a
 * restart, {@link #replay()} applies the journaled transactions again through the same handlers.
 * <p>
 * Handlers are registered with {@link #registerHandler}, or named as beans: the map given to the
 * constructor (the transaction executor factory) names the handler bean for a transaction class
 * (fully qualified class name to bean name), and the bean is looked up from the bean factory the first
 * time it is needed, so that handlers may themselves depend on this store.
 */
public class TransactionalSystem implements PersistenceStore, BeanFactoryAware {

	private static final Logger LOG = Logger.getLogger(TransactionalSystem.class);

	private final TransactionLog log;
	private final Map<String, String> handlerBeanNames;
	private final Map<Class<?>, TransactionHandler<?>> handlers = new HashMap<Class<?>, TransactionHandler<?>>();
	private BeanFactory beanFactory;
	private volatile boolean suspended;
	private volatile boolean persisted;
	private volatile long transactionTime = -1;

	private final Clock clock = new Clock() {
		@Override
		public long getTime() {
			long time = transactionTime;
			return time >= 0 ? time : System.currentTimeMillis();
		}
	};

	/**
	 * @param log the journal of the transactions
	 * @param handlerBeanNames the name of the handler bean by the fully qualified name of a transaction class
	 */
	public TransactionalSystem(TransactionLog log, Map<String, String> handlerBeanNames) {
		Validator.notNull("log", log);
		Validator.notNull("handlerBeanNames", handlerBeanNames);
		this.log = log;
		this.handlerBeanNames = new HashMap<String, String>(handlerBeanNames);
	}

	public TransactionalSystem(TransactionLog log) {
		this(log, new HashMap<String, String>());
	}

	@Override
	public synchronized void setBeanFactory(BeanFactory factory) throws BeansException {
		this.beanFactory = factory;
	}

	/**
	 * Registers the handler for the transactions of the class (and of its subclasses without a handler of
	 * their own).
	 */
	public synchronized <T extends Transaction> void registerHandler(Class<T> type, TransactionHandler<? super T> handler) {
		Validator.notNull("type", type);
		Validator.notNull("handler", handler);
		handlers.put(type, handler);
	}

	@Override
	public synchronized Object execute(Transaction transaction) {
		Validator.notNull("transaction", transaction);
		if (persisted) {
			throw new IllegalStateException("The store is closed: " + transaction);
		}
		if (transactionTime >= 0) {
			// a handler executes a further transaction: it is part of the running one
			return apply(findHandler(transaction), transaction);
		}
		TransactionHandler<?> handler = findHandler(transaction);
		long time = System.currentTimeMillis();
		log.append(transaction, time);
		return applyAt(handler, transaction, time);
	}

	/**
	 * Applies the journaled transactions again, in their order and each at its journaled time, while the
	 * store is suspended. The transactions are not journaled again.
	 *
	 * @return the number of transactions replayed
	 */
	public synchronized int replay() {
		List<TransactionLog.Entry> entries = log.read();
		suspended = true;
		try {
			for (TransactionLog.Entry entry : entries) {
				applyAt(findHandler(entry.getTransaction()), entry.getTransaction(), entry.getTime());
			}
		} finally {
			suspended = false;
		}
		LOG.info("Replayed " + entries.size() + " transactions");
		return entries.size();
	}

	/**
	 * Closes the store and its log: the state is persisted and no more transactions are taken.
	 */
	public synchronized void close() {
		if (!persisted) {
			persisted = true;
			log.close();
		}
	}

	@Override
	public Clock getClock() {
		return clock;
	}

	@Override
	public boolean isSuspended() {
		return suspended;
	}

	@Override
	public boolean isPersisted() {
		return persisted;
	}

	@Override
	public synchronized int getSnapshot() {
		return log.getTransactionCount();
	}

	private Object applyAt(TransactionHandler<?> handler, Transaction transaction, long time) {
		transactionTime = time;
		try {
			return apply(handler, transaction);
		} finally {
			transactionTime = -1;
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Object apply(TransactionHandler handler, Transaction transaction) {
		return handler.apply(transaction);
	}

	private TransactionHandler<?> findHandler(Transaction transaction) {
		for (Class<?> type = transaction.getClass(); type != null; type = type.getSuperclass()) {
			TransactionHandler<?> handler = handlers.get(type);
			if (handler == null) {
				handler = lookupBean(type);
			}
			if (handler != null) {
				return handler;
			}
		}
		throw new IllegalStateException("No handler is registered for the transaction " + transaction.getClass().getName());
	}

	private TransactionHandler<?> lookupBean(Class<?> type) {
		String beanName = handlerBeanNames.get(type.getName());
		if (beanName == null || beanFactory == null) {
			return null;
		}
		TransactionHandler<?> handler = (TransactionHandler<?>) beanFactory.getBean(beanName);
		handlers.put(type, handler);
		return handler;
	}
}
