Sample book OTHBOOK: stands in for a book file; the program never reads its content.
