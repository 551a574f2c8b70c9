Sample book SECBOOK: stands in for a book file on both sample shelves.
